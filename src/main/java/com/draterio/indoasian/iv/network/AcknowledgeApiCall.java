/*
 * Sends one fire-and-forget acknowledge request for a table. The form carries the method name, the
 * table, the unique codes as a single string, and this device's stored random number as gcm_id.
 */
package com.draterio.indoasian.iv.network;

import android.content.Context;
import android.util.Log;

import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tells the server which rows of a table this device has stored, so that later "U" requests
 * leave them out.
 */
public class AcknowledgeApiCall {

    public static void AcknowledgeCall(String tableName, String uniqueCodes, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "acknowledge");
        params.put("table_name", tableName);
        params.put("unique_code", uniqueCodes);
        // Reads an empty string when no random number has been stored yet.
        params.put("gcm_id", AppSharedPreferences.getsharedprefInstance(context).getString("random_number"));
        // A fresh Retrofit client is built for each call. The answer is ignored and a failure is
        // only logged, with no retry, so the caller never learns the outcome.
        ApiClient.getClient().create(ApiInterface.class).getPackageList(params).enqueue(new Callback<AboutIbfModel>() {
            @Override
            public void onResponse(Call<AboutIbfModel> call, Response<AboutIbfModel> response) {
            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                Log.e("AcknowledgeCall", t.toString());
            }
        });
    }
}
