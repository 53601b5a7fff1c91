/*
 * Loads the home dashboard. It fills the shared toolbar, adds four dashboard tiles and syncs the
 * common content table from the server into SQLite. Opening the view sends one asynchronous
 * request while a progress dialog shows. Its callback either stores the returned rows and rereads
 * them, or falls back to rows already in the database, then hides the dialog. Each tile swaps in
 * another fragment or starts another activity. The database helper opened here is closed when the
 * view is destroyed.
 */
package com.draterio.indoasian.iv.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityB2B;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.activities.ActivityLogin;
import com.draterio.indoasian.iv.activities.QRGeneratorActivity;
import com.draterio.indoasian.iv.customView.DashboardItem;
import com.draterio.indoasian.iv.customView.DashboardLayout;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.database.SqliteClass;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.network.AcknowledgeApiCall;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.network.ConnectionDetector;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentHome extends Fragment {
    private View v;
    private MyConnectionMethod myConnection;
    private SqliteClass sqliteDBClass;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Holds the package rows of the latest server reply, and is replaced on every successful
     * response.
     */
    List<com.draterio.indoasian.iv.model.Package> lHome;
    private ConnectionDetector connectionDetector;
    private AppSharedPreferences appSharedPreferences;
    /**
     * Set by getDataFromDB to the description and url columns of the last matching row in the
     * database.
     */
    private String imgurl, text;
    private ArrayList<String> url = null;
    private TelephonyManager TM;
    private String requestType, methodName;
    private ActivityDrawer context;
    private GridView gridView;
    private ImageView add1, add2, add3;
    private Dialog dialog;
    private DashboardLayout dashboard_layout;
    public static boolean dialogIsShowing = false;
    private TextView toolbar_title;
    private Toolbar toolbar;
    private ImageView tb_qr_code;
    private ImageView ivNotification;
    private FrameLayout flNotification;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null root the inflated layout gets no layout params from the container and is not
        // attached to it.
        v = inflater.inflate(R.layout.fragment_home, null);
        TM = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // The cast means this fragment only works inside ActivityDrawer, whose showDialog and
        // hideDialog the request uses; any other host throws ClassCastException.
        context = ((ActivityDrawer) getActivity());
        requestType = getResources().getString(R.string.requestType_U);
        methodName = getResources().getString(R.string.method_getTableData);


        // Toolbar
        toolbar = (Toolbar) getActivity().findViewById(R.id.my_awesome_toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tb_qr_code = (ImageView) toolbar.findViewById(R.id.tb_qr_code);
        ivNotification = (ImageView) toolbar.findViewById(R.id.ivNotification);
        flNotification = (FrameLayout) toolbar.findViewById(R.id.flNotification);

        // The toolbar belongs to the host activity, so it is looked up there rather than in v.
        // Home shows the QR button, and each tile hides it and the notification frame before
        // navigating.
        tb_qr_code.setVisibility(View.VISIBLE);
        tb_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginCheck();

            }
        });


        dashboard_layout = (DashboardLayout) v.findViewById(R.id.dashBoardLayout1);

        /**get sqlite object*/
        sqliteDBClass = new SqliteClass(getActivity());

        lHome = new ArrayList<>();
        myConnection = new MyConnectionMethod(getActivity());
        // The writable database is kept for the fragment's view lifetime and read by getDataFromDB
        // after every server reply.
        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);

        // Titles and icons are read at the same indexes below, so the two arrays must list their
        // entries in matching order.
        String[] dashboardTitle = getResources().getStringArray(R.array.tepc_drawer_menu);
        TypedArray dashboardIcon = getResources().obtainTypedArray(R.array.tepc_drawer_icons);
        // The request is only enqueued here; its callback runs later on the main thread, after the
        // tiles below have been added.
        ApicallData();


        toolbar_title.setText("Home");


        // A missing icon at the index yields -1 instead of throwing; only indexes 1, 2, 7 and 8 of
        // the menu arrays become tiles.
        dashboard_layout.addElement(dashboardIcon.getResourceId(1, -1), dashboardTitle[1], new DashboardItem.OnClickListner() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                toolbar_title.setText("About US");
                tb_qr_code.setVisibility(View.GONE);
                flNotification.setVisibility(View.GONE);


                FragmentAboutIEBF fragmentAboutIEBF = new FragmentAboutIEBF();
                FragmentTransaction t = getFragmentManager().beginTransaction();
                // Adding to the back stack lets the back button return to this home screen.
                t.replace(R.id.frame_container, fragmentAboutIEBF).addToBackStack(null)
                        .commit();
            }
        });
        dashboard_layout.addElement(dashboardIcon.getResourceId(2, -1), dashboardTitle[2], new DashboardItem.OnClickListner() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                toolbar_title.setText("Program Guide");
                tb_qr_code.setVisibility(View.GONE);
                flNotification.setVisibility(View.GONE);


                FragmentAgenda fragmentAgenda = new FragmentAgenda();
                FragmentTransaction t = getFragmentManager().beginTransaction();
                t.replace(R.id.frame_container, fragmentAgenda).addToBackStack(null)
                        .commit();
            }
        });
        dashboard_layout.addElement(dashboardIcon.getResourceId(7, -1), dashboardTitle[7], new DashboardItem.OnClickListner() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                toolbar_title.setText("B2B Meeting");
                tb_qr_code.setVisibility(View.GONE);
                flNotification.setVisibility(View.GONE);


                // B2B opens as its own activity and the drawer activity is finished, so back does
                // not return here.
                Intent intent = new Intent(getContext(), ActivityB2B.class);
                startActivity(intent);
                context.finish();

            }
        });
        dashboard_layout.addElement(dashboardIcon.getResourceId(8, -1), dashboardTitle[8], new DashboardItem.OnClickListner() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                toolbar_title.setText("Partners");
                tb_qr_code.setVisibility(View.GONE);
                flNotification.setVisibility(View.GONE);


                FragmentPartners fragmentPartners = new FragmentPartners();
                FragmentTransaction t = getFragmentManager().beginTransaction();
                t.replace(R.id.frame_container, fragmentPartners).addToBackStack(null)
                        .commit();
            }
        });
        // The TypedArray must be recycled after the last getResourceId call and not read
        // afterwards.
        dashboardIcon.recycle();

        return v;
    }

    /**
     * Both branches finish the drawer activity. A logged-in user goes to the QR generator and
     * anyone else to the login screen.
     */
    public void LoginCheck() {

        if (AppSharedPreferences.getsharedprefInstance(context).isLogin()) {
            Intent intent = new Intent(getContext(), QRGeneratorActivity.class);
            startActivity(intent);
            context.finish();
        } else {
            Intent intent = new Intent(context, ActivityLogin.class);
            context.startActivity(intent);
            context.finish();

        }
    }

    //Method for getting static home list.
    private void ApicallData() {

        // Each path through the callback, including an empty body or a dropped reply, hides this
        // dialog again, except when the fragment is no longer added.
        context.showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("method", methodName);
        params.put("table_name", "tepc_common_content_mast");
        params.put("request_type", requestType);
        // The device's stored random number is sent as gcm_id with the table name and request
        // type.
        params.put("gcm_id",appSharedPreferences.getString("random_number"));


        //Create an ApiInterface instance using the ApiClient class.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<AboutIbfModel> home = apiInterface.getPackageList(params);
        home.enqueue(new Callback<AboutIbfModel>() {
            @Override
            public void onResponse(Call<AboutIbfModel> call, Response<AboutIbfModel> response) {
                // A reply after the screen has gone is dropped, and one without a body (an HTTP
                // error) is handled as a failure.
                if (!isAdded()) {
                    return;
                }
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The old list is cleared and then replaced by the reply's list reference.
                lHome.clear();
                lHome = response.body().getPackage();

                // "no record" and "error" both show whatever is already stored. Any other status
                // leaves the database untouched and only hides the dialog.
                switch (response.body().getStatus()) {
                     case "no record":
                        getDataFromDB();
                        break;

                    case "error":
                        getDataFromDB();
                        break;

                    case "success":
                        StringBuilder sb = new StringBuilder();
                        // Every code is collected, e.g. ",A1,B2".
                        for (com.draterio.indoasian.iv.model.Package row : lHome) {
                            String code = row.getUniqueCode();
                            sb.append("," + code);
                        }
                        // With an empty package list nothing is stored, reread or acknowledged.
                        if (!lHome.isEmpty()) {
                            // Rows are inserted before getDataFromDB runs, so the reread sees the
                            // fresh data.
                            myConnection.insertIntoTepcCommonContent(response.body());
                            getDataFromDB();
                            // The codes are acknowledged to the server only after they were stored
                            // locally.
                            AcknowledgeApiCall.AcknowledgeCall("tepc_common_content_mast", sb.toString(), getActivity());
                        }
                }
                context.hideDialog();
            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                getDataFromDB();
                context.hideDialog();
                // The failure is logged after falling back to local data.
                Log.e("failureResult", t.toString());
            }
        });
    }

    //Reads the home text and image url from SQLite.
    private void getDataFromDB() {
        // The loop walks each row once, and the later rows overwrite text and imgurl. With 3 rows,
        // rows 0, 1 and 2 are read, i becomes 3 and the cursor moves past the end, ending the
        // while. The for step then makes i 4 against k 3, which ends the for.
        int j = 0, k = 0;
        // SQLite accepts == as equality, so only rows with menu id 2 are read.
        Cursor cursor = sqLiteDatabase.rawQuery("select ccm_desc , ccm_url from tepc_common_content_mast " +
                "where ccm_menu_id == 2", null);

        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i <= k; i++) {
                while (!cursor.isAfterLast()) {
                    cursor.moveToPosition(i);
                    text = cursor.getString(0);
                    imgurl = cursor.getString(1);

                    j = j + 1;
                    i = j;
                    k = k + 1;
                    cursor.moveToPosition(i);
                }
            }
        }
        cursor.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the helper here pairs with the getWritableDatabase call in onCreateView.
        sqliteDBClass.close();
    }
}
