/*
 * Retrofit declarations for the event API. Every call posts its map as form fields to the same api
 * path, and the response JSON is parsed into the declared model.
 */
package com.draterio.indoasian.iv.interfaces;

import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.LoginModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The event's API: one endpoint, the field "method" names the call.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("api")
    Call<AboutIbfModel> getSplashData(@FieldMap Map<String, String> params);

    /**
     * Also serves the acknowledge call, whose answer is ignored.
     */
    @FormUrlEncoded
    @POST("api")
    Call<AboutIbfModel> getPackageList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api")
    Call<LoginModel> getLoginData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api")
    Call<LoginModel> getForgotPasswordData(@FieldMap Map<String, String> params);
}
