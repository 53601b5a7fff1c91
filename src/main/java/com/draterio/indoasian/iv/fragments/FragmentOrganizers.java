/*
 * Shows the organizer entries of the partner/sponsor table as a list of two-column rows with a
 * separator per head, falling back to a placeholder text when there are none. onCreateView wires
 * the views, opens a writable database and builds a PartnersAdapter, then sends a Retrofit
 * request. The callback writes the received rows into the local table through MyConnectionMethod,
 * acknowledges their unique codes and renders through getDataFromDb. getDataFromDb reads SQLite
 * back and feeds separators and paired items to the adapter. The host must be an ActivityDrawer,
 * whose showDialog and hideDialog bracket the request, and the database handle lives until
 * onDestroyView closes the helper.
 */
package com.draterio.indoasian.iv.fragments;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.adapter.PartnersAdapter;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.database.SqliteClass;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.Package;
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

/**
 * Lists rows of tepc_partner_sponsor_mast whose psm_type is 'O', grouped under their psm_head. It
 * asks the server to refresh the local table first and always renders from the local database.
 */
public class FragmentOrganizers extends Fragment {
    private LinearLayout sponLayout;
    private ListView listView;
    private SqliteClass sqliteDBClass;
    private SQLiteDatabase sqLiteDatabase;
    private PartnersAdapter padapter;
    /**
     * Parallel lists for the head being read: index n of both holds the logo and the name of the
     * same row, and both are recreated for each head.
     */
    private ArrayList<String> imageURl;
    private ArrayList<String> imageName;
    private MyConnectionMethod myConnection;
    /**
     * Passed to the adapter and used as the psm_type bind argument of the per-head item query,
     * while the head query writes 'O' inline, so changing this value alone would make the two
     * queries disagree.
     */
    private String type = "O";
    private View v;
    private ActivityDrawer context;
    private ConnectionDetector connectionDetector;
    private Dialog dialog;
    private String url, url1, methodName, requestType;
    private AppSharedPreferences appSharedPreferences;
    /**
     * Replaced, not refilled, by the package list of each reply that has a body; it is read only
     * to build the acknowledgement codes.
     */
    private List<Package> lOrganizer;
    private TelephonyManager TM;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_sponsors, null);
        // The cast throws a ClassCastException unless the host activity is an ActivityDrawer,
        // whose dialog methods are called around the request.
        context = (ActivityDrawer) getActivity();
        initViews();
        initVariables();
        setListeners();
        // Runs last because the request uses methodName, requestType, the preferences and the
        // adapter set up in initVariables.
        ApicallData();
        return v;
    }

    private void initViews() {
            sponLayout = (LinearLayout) v.findViewById(R.id.sponsor_layout);
            listView = (ListView) v.findViewById(R.id.sponsors_listview);
    }

    private void initVariables() {
        TM = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        myConnection = new MyConnectionMethod(getActivity());
        sqliteDBClass = new SqliteClass(getActivity());
        // This writable handle serves every query of the fragment and stays open until
        // onDestroyView closes the helper.
        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        connectionDetector = new ConnectionDetector(getActivity());
        methodName = getResources().getString(R.string.method_getTableData);
        requestType = getResources().getString(R.string.requestType_U);
        padapter = new PartnersAdapter(getActivity(),type);
        lOrganizer = new ArrayList<>();
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(getActivity());
    }

    private void setListeners() {

    }

    private void ApicallData() {
        // The progress dialog shown here is hidden at the end of onResponse or onFailure, once the
        // callback gets past its isAdded check.
        context.showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("method",methodName);
        params.put("table_name","tepc_partner_sponsor_mast");
        params.put("request_type",requestType);
        // The gcm_id parameter is taken from the stored "random_number" preference.
        params.put("gcm_id", appSharedPreferences.getString("random_number"));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<AboutIbfModel> organizer = apiInterface.getPackageList(params);
        // enqueue runs the call asynchronously, and Retrofit delivers onResponse or onFailure on
        // the Android main thread, so the callbacks can touch views directly.
        organizer.enqueue(new Callback<AboutIbfModel>() {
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
                lOrganizer.clear();
                // The old list is emptied and then swapped for the list inside the reply, so only
                // the latest rows are kept.
                lOrganizer = response.body().getPackage();
                // "no record" and "error" leave the table unchanged and render what is already
                // stored. Any other status string renders nothing but still reaches hideDialog.
                switch (response.body().getStatus()){
                    case "no record":{
                        getDataFromDb();
                    }break;
                    case "error":{
                        getDataFromDb();
                    }break;
                    case "success":{
                        // Each unique code is prefixed with a comma, so codes A1 and B2 give
                        // ",A1,B2", and an empty package list gives an empty string.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Package row : lOrganizer){
                            String uniqueCode = row.getUniqueCode();
                            stringBuilder.append("," +uniqueCode);
                        }

                        // The insert comes before the read so the list includes the rows just
                        // received. The acknowledgement is sent only after rendering.
                        myConnection.insert_tepc_partner_sponsor_mast(response.body());
                        getDataFromDb();
                        AcknowledgeApiCall.AcknowledgeCall("tepc_partner_sponsor_mast",stringBuilder.toString(),getActivity());
                    }break;
                }
                context.hideDialog();
            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A failed call, or a reply without a body passed on from onResponse, falls back
                // to the rows already stored.
                getDataFromDb();
                context.hideDialog();
            }
        });
    }

    private void getDataFromDb() {
        int k = 0;
        // Grouping by psm_head yields one row per distinct head, and each head later becomes one
        // separator.
        Cursor fetchHeadPartnerSponser = sqLiteDatabase.rawQuery("select psm_head from tepc_partner_sponsor_mast where tepc_partner_sponsor_mast.psm_type='O' group by psm_head", null);
        if (fetchHeadPartnerSponser != null) {
            // The cursor starts before its first row, and the inner while advances it itself by
            // bumping i and calling moveToPosition. It stops once the position passes the end and
            // isAfterLast turns true. With two heads it visits positions 0 and 1, then moves to 2,
            // which is after the last row. By then k is 2 and i is 3, so the outer for ends after
            // one pass. An empty result is after-last at once, and nothing is added.
            for (int i = 0; i <= k; i++) {
                while (!fetchHeadPartnerSponser.isAfterLast()) {
                    fetchHeadPartnerSponser.moveToPosition(i);
                    // The separator is added before that head's items, so the adapter order is
                    // head, its rows, next head, and so on.
                    padapter.addSeprater(getActivity(), fetchHeadPartnerSponser.getString(0));
                    Cursor rawQuerypartnerSponser = sqLiteDatabase.rawQuery("select psm_comp_logo , psm_comp_name " +
                            " from tepc_partner_sponsor_mast where psm_head=? and psm_type=?", new String[]{String.valueOf(fetchHeadPartnerSponser.getString(0)), type});
                    if (rawQuerypartnerSponser != null) {
                        int j = 0;
                        imageURl = new ArrayList<>();
                        imageName = new ArrayList<>();
                        // This uses the same self-advancing cursor walk as the head loop and
                        // collects the logo and name of every row under this head in cursor order.
                        for (int count = 0; count <= j; count++) {
                            while (!rawQuerypartnerSponser.isAfterLast()) {
                                rawQuerypartnerSponser.moveToPosition(count);
                                imageURl.add(rawQuerypartnerSponser.getString(0));
                                imageName.add(rawQuerypartnerSponser.getString(1));
                                count++;
                                rawQuerypartnerSponser.moveToPosition(count); j++;
                            }
                        }
                        rawQuerypartnerSponser.close();
                        if (imageURl.size() > 0) {
                            // b advances by two on each pass, through the loop increment plus
                            // b+=1, so each adapter item carries two consecutive entries. Four
                            // entries give pairs (0,1) and (2,3). Three entries give the pair
                            // (0,1), then entry 2 alone with null in the second slot.
                            for (int b = 0; b < imageURl.size(); b++) {
                                if (imageURl.size() % 2 == 0) {
                                    padapter.addItem(getActivity(), imageURl.get(b), imageURl.get(b + 1), imageName.get(b), imageName.get(b + 1));
                                } else {
                                    if (imageURl.size() == 1 || b == imageURl.size() - 1) {
                                        padapter.addItem(getActivity(), imageURl.get(b), null, imageName.get(b), null);
                                    } else {
                                        padapter.addItem(getActivity(), imageURl.get(b), imageURl.get(b + 1), imageName.get(b), imageName.get(b + 1));
                                    }
                                }
                                b+=1;
                            }
                        }
                    }
                    i++;
                    fetchHeadPartnerSponser.moveToPosition(i); k++;
                }
            }
            fetchHeadPartnerSponser.close();
            // When the adapter ends up empty, a centred placeholder TextView is appended to
            // sponLayout instead of attaching the adapter to the list.
            if (padapter.isEmpty()) {
                TextView comingTxt = new TextView(getActivity());
                comingTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                comingTxt.setTextColor(getResources().getColor(R.color.textColorPrimary));
                comingTxt.setTextSize(17);
                comingTxt.setGravity(Gravity.CENTER);
                comingTxt.setText("FragmentOrganizers will be uploaded soon.");
                if (sponLayout != null) {
                    sponLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
                comingTxt.setPadding(20, 20, 20, 20);
                sponLayout.addView(comingTxt);
            } else {
                listView.setAdapter(padapter);
            }
        }
    }
    /**
     * Performs the same database read as getDataFromDb, but in doInBackground off the main thread,
     * showing its own progress dialog meanwhile and rendering in onPostExecute.
     */
    private class SponsorList extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
            dialog.setContentView(layout);
            // Back presses and outside touches cannot close the dialog, so it stays up until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (padapter.isEmpty()) {
                TextView comingTxt = new TextView(getActivity());
                comingTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                comingTxt.setTextColor(getResources().getColor(R.color.textColorPrimary));
                comingTxt.setTextSize(17);
                comingTxt.setGravity(Gravity.CENTER);
                comingTxt.setText("FragmentOrganizers will be uploaded soon.");
                if (sponLayout != null) {
                    sponLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
                comingTxt.setPadding(20, 20, 20, 20);
                sponLayout.addView(comingTxt);
            } else {
                // Unlike getDataFromDb, this path also sets the list to visible before attaching
                // the adapter.
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(padapter);
            }
            dialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The heads and their rows are walked exactly as in getDataFromDb, and separators and
            // paired items are added to the adapter in the same order.
            int k = 0;
            Cursor fetchHeadPartnerSponser = sqLiteDatabase.rawQuery("select psm_head from tepc_partner_sponsor_mast where tepc_partner_sponsor_mast.psm_type='O' group by psm_head", null);
            if (fetchHeadPartnerSponser != null) {
                for (int i = 0; i <= k; i++) {
                    while (!fetchHeadPartnerSponser.isAfterLast()) {
                        fetchHeadPartnerSponser.moveToPosition(i);
                        padapter.addSeprater(getActivity(), fetchHeadPartnerSponser.getString(0));
                        Cursor rawQuerypartnerSponser = sqLiteDatabase.rawQuery("select psm_comp_logo ,psm_comp_name" +
                                " from tepc_partner_sponsor_mast where psm_head=? and psm_type=?", new String[]{String.valueOf(fetchHeadPartnerSponser.getString(0)), type});
                        if (rawQuerypartnerSponser != null) {
                            int j = 0;
                            imageURl = new ArrayList<>();
                            imageName = new ArrayList<>();
                            for (int count = 0; count <= j; count++) {
                                while (!rawQuerypartnerSponser.isAfterLast()) {
                                    rawQuerypartnerSponser.moveToPosition(count);
                                    imageURl.add(rawQuerypartnerSponser.getString(0));
                                    imageName.add(rawQuerypartnerSponser.getString(1));
                                    count++;
                                    rawQuerypartnerSponser.moveToPosition(count); j++;
                                }
                            }
                            rawQuerypartnerSponser.close();
                            if (imageURl.size() > 0) {
                                for (int b = 0; b < imageURl.size(); b++) {
                                    if (imageURl.size() % 2 == 0) {
                                        padapter.addItem(getActivity(), imageURl.get(b), imageURl.get(b + 1), imageName.get(b), imageName.get(b + 1));
                                    } else {
                                        if (imageURl.size() == 1 || b == imageURl.size() - 1) {
                                            padapter.addItem(getActivity(), imageURl.get(b), null, imageName.get(b), null);
                                        } else {
                                            padapter.addItem(getActivity(), imageURl.get(b), imageURl.get(b + 1), imageName.get(b), imageName.get(b + 1));
                                        }
                                    }
                                    b+=1;
                                }
                            }
                        }
                        i++;
                        fetchHeadPartnerSponser.moveToPosition(i); k++;
                    }
                }
                fetchHeadPartnerSponser.close();
            }
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the helper also closes the database handle opened in initVariables, so no query
        // may run after the view is destroyed.
        sqliteDBClass.close();
    }
}
