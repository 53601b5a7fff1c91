/*
 * Shows the partner and sponsor logos of type S, grouped under their headings, after first trying
 * to refresh the local copy from the server. onCreateView sets up views and helpers, then
 * ApicallData posts a getTableData request for tepc_partner_sponsor_mast. On success the rows are
 * saved to SQLite and their unique codes acknowledged; for the other handled outcomes the screen
 * is still built from the local table by getDataFromDb. That method fills one PartnersAdapter with
 * a separator per heading followed by rows of up to two logos, or shows a placeholder text when
 * nothing was added. The host activity shows the progress dialog before the request and hides it
 * in either callback.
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

public class FragmentSponsors extends Fragment {

    private View v;
    private TelephonyManager TM;
    private MyConnectionMethod myConnection;
    private SqliteClass sqliteDBClass;
    private SQLiteDatabase sqLiteDatabase;
    private ConnectionDetector connectionDetector;
    /**
     * The host activity, cast in onCreateView; its showDialog and hideDialog bracket the network
     * request.
     */
    private ActivityDrawer context;
    private String methodName, requestType, url, url1;
    /**
     * Single adapter that getDataFromDb and SponsorList both append separators and logo rows to;
     * this class only ever adds to it.
     */
    private PartnersAdapter padapter;
    /**
     * psm_type value used in the logo query and handed to the adapter; the heading queries write
     * 'S' literally, so changing this alone changes only the logo query.
     */
    private String type = "S";
    /**
     * Scratch lists rebuilt for each heading, holding logo addresses and company names at matching
     * indexes.
     */
    private ArrayList<String> imageURl, imageName;
    private AppSharedPreferences appSharedPreferences;
    /**
     * Rows of the last server reply, read only to collect their unique codes for the
     * acknowledgement.
     */
    private List<Package> lSponsors;
    private Dialog dialog;
    private LinearLayout sponLayout;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_sponsors, null);
        context = (ActivityDrawer) getActivity();
        // Views are looked up first because the callbacks later fill listView and sponsor_layout.
        initViews();
        initVariables();
        setListeners();
        // Must run last: it reads methodName, requestType and the preferences set up in
        // initVariables.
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
        // One writable handle shared by the query methods; it stays usable until onDestroyView
        // closes the helper.
        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        connectionDetector = new ConnectionDetector(getActivity());
        // Resource strings supply the request's method and request_type fields.
        methodName = getResources().getString(R.string.method_getTableData);
        requestType = getResources().getString(R.string.requestType_U);
        padapter = new PartnersAdapter(getActivity(), type);
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(getActivity());

        lSponsors = new ArrayList<>();
    }

    private void setListeners() {

    }

    /**
     * Sends one asynchronous request for the whole sponsor table; the reply's status decides
     * whether the local table is refreshed before it is read.
     */
    private void ApicallData() {
        context.showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", methodName);
        params.put("table_name", "tepc_partner_sponsor_mast");
        params.put("request_type", requestType);
        // gcm_id is filled from the preference stored under random_number.
        params.put("gcm_id", appSharedPreferences.getString("random_number"));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        try {
            Call<AboutIbfModel> sponsors = apiInterface.getPackageList(params);
            // enqueue returns at once; one of the callbacks below runs later and is what hides the
            // dialog.
            sponsors.enqueue(new Callback<AboutIbfModel>() {
                @Override
                public void onResponse(Call<AboutIbfModel> call, Response<AboutIbfModel> response) {
                    // A reply after the screen has gone is dropped, and one without a body (an HTTP
                    // error) is handled as a failure.
                    if (!isAdded()) {
                        return;
                    }
                    if (response.body() == null) {
                        // Routing through onFailure keeps a single fallback path: show stored rows
                        // and hide the dialog.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    lSponsors.clear();
                    lSponsors = response.body().getPackage();
                    switch (response.body().getStatus()) {
                        case "success":
                            String uniqueCode;
                            // Builds the code list with a comma before each code, so codes A and B
                            // give ",A,B"; an empty package list gives an empty string.
                            StringBuilder stringBuilder = new StringBuilder();
                            for (Package row : lSponsors) {
                                uniqueCode = row.getUniqueCode();
                                stringBuilder.append("," + uniqueCode);
                            }
                            // The reply is written to SQLite before the read, so the list shows
                            // the fresh rows.
                            myConnection.insert_tepc_partner_sponsor_mast(response.body());
                            getDataFromDb();
                            // Sends the received codes for this table back to the server after the
                            // local save.
                            AcknowledgeApiCall.AcknowledgeCall("tepc_partner_sponsor_mast", stringBuilder.toString(), getActivity());
                            break;

                        // "no record" and "error" leave the local table as it is and show what it
                        // already holds; any other status builds no list but still hides the
                        // dialog below.
                        case "no record":
                            getDataFromDb();
                            break;

                        case "error":
                            getDataFromDb();
                            break;
                    }
                    context.hideDialog();
                }

                @Override
                public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                    if (!isAdded()) {
                        return;
                    }
                    // On a failed request the last stored rows are shown instead.
                    getDataFromDb();
                    context.hideDialog();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the list from the local table: type S headings ordered by psm_sort_order, each
     * followed by its logos in the order the second query returns them.
     */
    private void getDataFromDb() {
        Cursor c, cImg;

        // group by psm_head returns each heading once.
        c = sqLiteDatabase.rawQuery("select psm_head from tepc_partner_sponsor_mast where tepc_partner_sponsor_mast.psm_type='S'" +
                " group by psm_head ORDER BY psm_sort_order ASC", null);
        if (c != null) {
            // One separator per head, followed by the logos listed under that head.
            for (int j = 0, i = 0; i <= j; i++) {
                // The inner loop walks the heading cursor by position from 0 until it is past the
                // last row, and j counts the rows read. The outer loop then ends: with 3 headings
                // both i and j reach 3, and its i++ makes 4, which fails i <= j. On an empty
                // cursor isAfterLast is already true, so nothing is added.
                for (; !c.isAfterLast(); c.moveToPosition(++i)) {
                    // Needed on the first pass, when the cursor still sits before the first row;
                    // later passes were already moved by the update step.
                    c.moveToPosition(i);
                    padapter.addSeprater(getActivity(), c.getString(0));
                    // The heading text is bound as a parameter, so quotes inside it need no
                    // escaping.
                    cImg = sqLiteDatabase.rawQuery("select psm_comp_logo , psm_comp_name  from tepc_partner_sponsor_mast where psm_head=? and psm_type=?",
                            new String[]{String.valueOf(c.getString(0)), type});
                    if (cImg != null) {
                        imageURl = new ArrayList<>();
                        imageName = new ArrayList<>();
                        for (int k = 0, i1 = 0; i1 <= k; i1++) {
                            // Same position walk over the logos of this heading, collecting both
                            // columns in step.
                            for (; !cImg.isAfterLast(); cImg.moveToPosition(++i1)) {
                                cImg.moveToPosition(i1);
                                // The stored logo value is a path appended to a fixed base
                                // address.
                                imageURl.add("http://expo-assets.example/" + cImg.getString(0));
                                imageName.add(cImg.getString(1));
                                k++;
                            }
                        }

                        cImg.close();

                        // Logos are shown two per row; an odd last one takes a row alone.
                        if (imageURl.size() > 0) {
                            // Steps two at a time. With 5 logos the size is odd: l=0 and l=2 add
                            // pairs (0,1) and (2,3), and l=4 equals size-1 and adds logo 4 alone.
                            // With 4 logos the even branch adds (0,1) and (2,3).
                            for (int l = 0; l < imageURl.size(); l += 2) {
                                if (imageURl.size() % 2 == 0) {
                                    padapter.addItem(getActivity(), imageURl.get(l), imageURl.get(l + 1), imageName.get(l), imageName.get(l + 1));
                                } else {
                                    if (imageURl.size() == 1) {
                                        padapter.addItem(getActivity(), imageURl.get(l), null, imageName.get(l), null);
                                    } else {
                                        if (l == imageURl.size() - 1) {
                                            padapter.addItem(getActivity(), imageURl.get(l), null, imageName.get(l), null);
                                        } else {
                                            padapter.addItem(getActivity(), imageURl.get(l), imageURl.get(l + 1), imageName.get(l), imageName.get(l + 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Puts the heading cursor back on row i before the update step moves it to
                    // i+1.
                    c.moveToPosition(i);
                    j++;
                }
            }

            c.close();

            // An empty adapter means no heading had rows, so a centred placeholder text goes into
            // sponsor_layout in place of the list.
            if (padapter.isEmpty()) {
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                textView.setTextSize(17);
                textView.setGravity(Gravity.CENTER);

                textView.setText("FragmentSponsors will be uploaded soon.");
                if (sponLayout != null) {
                    sponLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
                textView.setPadding(20, 20, 20, 20);
                sponLayout.addView(textView);
            }else{
                listView.setAdapter(padapter);
            }
        }
    }

    /**
     * Background loader that builds the same adapter content from the local table while a progress
     * dialog is up, then attaches the adapter or the placeholder on the main thread.
     */
    private class SponsorList extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog has no title, a transparent background and the dialog_progress layout,
            // and the user cannot dismiss it; only onPostExecute closes it.
            dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
            dialog.setContentView(linearLayout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (padapter.isEmpty()){
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setTextColor(getResources().getColor(R.color.textColorPrimary));
                textView.setTextSize(17);
                textView.setGravity(Gravity.CENTER);

                textView.setText("FragmentSponsors will be uploaded soon.");
                if (sponLayout != null) {
                    sponLayout.setGravity(Gravity.CENTER_VERTICAL);
                }
                textView.setPadding(20, 20, 20, 20);
                sponLayout.addView(textView);
            }else {
                // The list is made visible here before the adapter is attached.
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(padapter);
            }
            dialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Cursor c, cImg;

             // Unlike getDataFromDb, headings here are not ordered by psm_sort_order, and logo
             // values below are kept without the base address.
             c = sqLiteDatabase.rawQuery("select psm_head from tepc_partner_sponsor_mast where tepc_partner_sponsor_mast.psm_type='S'" +
                    " group by psm_head", null);
            if (c != null) {
                // Same position walk as in getDataFromDb: the outer loop ends after the inner loop
                // has read every heading.
                for (int j = 0, i = 0; i <= j; i++) {
                    for (; !c.isAfterLast(); c.moveToPosition(++i)) {
                        c.moveToPosition(i);
                        padapter.addSeprater(getActivity(), c.getString(0));
                        cImg = sqLiteDatabase.rawQuery("select psm_comp_logo ,psm_comp_name from tepc_partner_sponsor_mast where psm_head=? and psm_type=?",
                                new String[]{String.valueOf(c.getString(0)), type});
                        if (cImg != null) {
                            imageURl = new ArrayList<>();
                            imageName = new ArrayList<>();
                            for (int k = 0, i1 = 0; i1 <= k; i1++) {
                                for (; !cImg.isAfterLast(); cImg.moveToPosition(++i1)) {
                                    cImg.moveToPosition(i1);
                                    imageURl.add(cImg.getString(0));
                                    imageName.add(cImg.getString(1));
                                    k++;
                                }
                            }

                            cImg.close();

                            if (imageURl.size() > 0) {
                                for (int l = 0; l < imageURl.size(); l += 2) {
                                    if (imageURl.size() % 2 == 0) {
                                        padapter.addItem(getActivity(), imageURl.get(l), imageURl.get(l + 1), imageName.get(l), imageName.get(l + 1));
                                    } else {
                                        if (imageURl.size() == 1) {
                                            padapter.addItem(getActivity(), imageURl.get(l), null, imageName.get(l), null);
                                        } else {
                                            if (l == imageURl.size() - 1) {
                                                padapter.addItem(getActivity(), imageURl.get(l), null, imageName.get(l), null);
                                            } else {
                                                padapter.addItem(getActivity(), imageURl.get(l), imageURl.get(l + 1), imageName.get(l), imageName.get(l + 1));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        c.moveToPosition(i);
                        j++;
                    }
                }
                c.close();
            }
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in initVariables; sqLiteDatabase must not be queried after
        // this.
        sqliteDBClass.close();
    }
}
