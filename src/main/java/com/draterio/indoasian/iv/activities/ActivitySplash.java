/*
 * Decides at launch whether to go straight to the drawer or first download the event tables into
 * the local SQLite database. onCreate checks the setDataLoaded preference and the gdm_flag row,
 * then starts one asynchronous hitApi request per configured table name. Each callback stores its
 * rows through MyConnectionMethod, acknowledges the received unique codes, and raises the shared
 * counter j; the seventh response opens ActivityDrawer. A device identifier kept in preferences as
 * random_number goes with every request as gcm_id, so onCreate must set it before the request loop
 * runs.
 */
package com.draterio.indoasian.iv.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.database.SqliteClass;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.RandomFuctionClass;
import com.draterio.indoasian.iv.network.AcknowledgeApiCall;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.network.ConnectionDetector;
import com.draterio.indoasian.iv.notification.FCMInstanceIDListenerService;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;
import com.draterio.indoasian.iv.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class ActivitySplash extends BaseActivity {

    private static final String TAG = "ActivitySplash";
    private ImageView one, two, three, four, banner;
    private Animation animation;
    private ActionBar actionBar;
    private SqliteClass sqliteDBClass;
    private SQLiteDatabase sqLiteDatabase;
    private AppSharedPreferences appsharedrefrance;
    private ContentResolver contentResolver;
    private String[] tableNAme;
    private String methodName, requestType;
    private MyConnectionMethod myConnection;
    private Dialog dialog;
    private Random random_number;
    /**
     * Counts responses across all hitApi requests. On Android, Retrofit delivers enqueue callbacks
     * on the main thread, so the increments don't overlap.
     */
    private int j = 0;
    int My_SOCLET_TIMEOUT_MS = 5000;
    /**
     * number is the identifier sent as gcm_id: the device's ANDROID_ID followed by a seconds
     * timestamp.
     */
    private String ts, number, my_mail;
    private RandomFuctionClass randomfunctionclass;
    private ConnectionDetector connectionDetector;
    /**
     * Replaced by each response, so it only ever holds the rows of the latest table received.
     */
    private List<com.draterio.indoasian.iv.model.Package> packageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout and setup, so crashes in the rest of onCreate
        // are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        // Must come first, because appsharedrefrance and the database handle are null until
        // initVariables assigns them.
        initVariables();

        //flag is here if it is false it gives option to add data
        if (appsharedrefrance.getBoolean("setDataLoaded") == true) {
            // Data from an earlier launch is complete, so no requests and no FCM service start are
            // made on this path.
            Intent intent = new Intent(getApplicationContext(), ActivityDrawer.class);
            startActivity(intent);
            finish();
        } else {
            //get random number
            if (appsharedrefrance.getString("random_number").equals("")) {
                // Integer division drops the milliseconds, e.g. 1234567890123 ms becomes
                // "1234567890", which is appended to ANDROID_ID.
                Long tsLong = System.currentTimeMillis() / 1000;
                ts = tsLong.toString();
                number = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + ts;
                // Stored so later launches and ForgotPasswordActivity reuse the same identifier
                // instead of creating a new one.
                appsharedrefrance.putString("random_number", number);

            } else {
                number = appsharedrefrance.getString("random_number");
                Log.e("Random", appsharedrefrance.getString("random_number"));
            }

            //check if table is empty
            SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("select count(*) from tepc_general_detail_mast");
            // A count of zero means nothing has been stored yet, so every table is requested
            // without checking gdm_flag.
            long count = sqLiteStatement.simpleQueryForLong();
            sqLiteStatement.close();

            if (count > 0) {
                //check flag (hit api only while gdm_flag is 0)
                Cursor c = sqLiteDatabase.rawQuery("select * from tepc_general_detail_mast where gdm_id==1", null);
                c.moveToFirst();

                String s = c.getString(c.getColumnIndex("gdm_flag"));
                c.close();
                // Only the exact text "0" triggers downloads; any other value, such as "1", sends
                // the user straight to the drawer.
                if (s.contentEquals("0")) {
                    // Two checks run: connectionDetector decides between downloading and the
                    // no-internet screen, and Utils.isNetworkAvailable is checked again for each
                    // table. A table skipped by the second check only shows a toast and adds no
                    // response toward the seven.
                    if (connectionDetector.isConnectintoInternet()) {
                        for (int i = 0; i < tableNAme.length; i++) {
                            if (Utils.isNetworkAvailable(this)) {
                                // Requests are only enqueued. The loop returns at once, and the
                                // callbacks arrive later in any order.
                                hitApi(tableNAme[i]);
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        // With no connection at all, the no-internet screen takes over before any
                        // request is sent.
                        startActivity(new Intent(this, ActivityNoInternet.class));
                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.zoomout);
                    }
                } else {
                    startActivity(new Intent(this, ActivityDrawer.class));
                    // isDataReceived is set only on this gdm_flag path; setDataLoaded is left
                    // unchanged here.
                    appsharedrefrance.putBoolean("isDataReceived", true);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.zoomout);
                }
            } else {
                //hit api
                if (connectionDetector.isConnectintoInternet()) {
                    for (int i = 0; i < tableNAme.length; i++) {
                        if (Utils.isNetworkAvailable(this)) {
                            hitApi(tableNAme[i]);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    startActivity(new Intent(this, ActivityNoInternet.class));
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.zoomout);
                }
            }
            // Reached on every path except the setDataLoaded one, even while downloads are still
            // pending.
            Intent intent = new Intent(this, FCMInstanceIDListenerService.class);
            startService(intent);

            if (AppSharedPreferences.getsharedprefInstance(this).isLogin()) {
                // For a logged-in user, reads the third column (index 2) of the first row into
                // my_mail.
                Cursor c1 = sqLiteDatabase.rawQuery("select * from tepc_general_detail_mast", null);
                c1.moveToNext();
                my_mail = c1.getString(2);
                c1.close();
            }
        }
    }

    /**
     * Fills in everything onCreate and hitApi rely on: the preferences handle, the table names
     * from R.array.table_name (each one becomes one request), the method and request-type strings,
     * the database helpers and the connectivity checker.
     */
    private void initVariables() {
        appsharedrefrance = AppSharedPreferences.getsharedprefInstance(this);
        contentResolver = getContentResolver();

        packageList = new ArrayList<>();
        tableNAme = getResources().getStringArray(R.array.table_name);
        methodName = getResources().getString(R.string.method_getTableData);
        requestType = getResources().getString(R.string.requestType_I);

        sqliteDBClass = new SqliteClass(this);
        myConnection = new MyConnectionMethod(this);


        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        sqLiteDatabase = sqliteDBClass.getReadableDatabase();

        connectionDetector = new ConnectionDetector(this);

    }

    /**
     * Fetches one table by name. On "success" it stores the rows and acknowledges their unique
     * codes back to the server. Every response, whatever its status, counts toward the seven
     * needed to leave the splash. A failed request, or one answered without a body (an HTTP
     * error), opens the no-internet screen instead, whose retry starts the download again.
     */
    private void hitApi(final String tablename) {
        // Every request shares methodName and requestType and differs only in table_name. gcm_id
        // carries the identifier that onCreate set before the loop.
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", methodName);
        hashMap.put("table_name", tablename);
        hashMap.put("gcm_id", number);
        hashMap.put("request_type", requestType);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<AboutIbfModel> callable = apiInterface.getSplashData(hashMap);
        callable.enqueue(new retrofit2.Callback<AboutIbfModel>() {
            @Override
            public void onResponse(Call<AboutIbfModel> call, Response<AboutIbfModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                packageList = response.body().getPackage();
                switch (response.body().getStatus()) {
                    case "success":
                        // Builds a list with a leading comma for the acknowledgement, e.g. codes
                        // A1 and B2 give ",A1,B2". An empty package list gives "".
                        StringBuilder stringBuilder = new StringBuilder();

                        for (com.draterio.indoasian.iv.model.Package row : packageList) {
                            String uniqueCode = row.getUniqueCode();
                            stringBuilder.append("," + uniqueCode);
                        }

                        // The table name picks the insert method. A name outside these seven cases
                        // stores nothing and sends no acknowledgement, but still counts toward j.
                        switch (tablename) {
                            case "tepc_agenda_mast":
                                myConnection.insert_tepc_agenda_mast1(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_agenda_mast", stringBuilder.toString(), ActivitySplash.this);

                                break;
                            case "tepc_b2b_config":
                                myConnection.insert_tepc_b2b_config(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_b2b_config", stringBuilder.toString(), ActivitySplash.this);

                                break;
                            case "tepc_common_content_mast":
                                myConnection.insertIntoTepcCommonContent(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_common_content_mast", stringBuilder.toString(), ActivitySplash.this);

                                break;
                            case "tepc_deligate_details":
                                myConnection.insert_delegation_detail(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_deligate_details", stringBuilder.toString(), ActivitySplash.this);
                                break;
                            case "tepc_seminar_mast":
                                myConnection.insert_tepc_seminar_mast1(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_seminar_mast", stringBuilder.toString(), ActivitySplash.this);
                                break;
                            case "tepc_partner_sponsor_mast":
                                myConnection.insert_tepc_partner_sponsor_mast(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_partner_sponsor_mast", stringBuilder.toString(), ActivitySplash.this);
                                break;
                            case "tepc_near_by":
                                myConnection.insert_tepc_nearby1(response.body());
                                AcknowledgeApiCall.AcknowledgeCall("tepc_near_by", stringBuilder.toString(), ActivitySplash.this);
                                break;
                        }
                        break;
                    // "no record", "error" and any unlisted status store nothing and only count
                    // toward j.
                    case "no record":
                        break;
                    case "error":
                        break;
                }
                // j counts responses of every status; a failed request leaves the splash through
                // onFailure instead.
                j = j + 1;
                // Uses equality, so the drawer opens once even if more than seven responses
                // arrive.
                if (j == 7) {
                    startActivity(new Intent(ActivitySplash.this, ActivityDrawer.class));
                    // Saved after the seventh response, so the next launch takes the early
                    // ActivityDrawer path and skips the downloads.
                    appsharedrefrance.putBoolean("setDataLoaded", true);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.zoomout);
                }

            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                Log.e("onFailure ::", t.toString());
                // The tables are incomplete, so setDataLoaded stays unset and the next launch
                // tries again. The first failure of the seven opens the screen.
                if (!isFinishing()) {
                    startActivity(new Intent(ActivitySplash.this, ActivityNoInternet.class));
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.zoomout);
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
