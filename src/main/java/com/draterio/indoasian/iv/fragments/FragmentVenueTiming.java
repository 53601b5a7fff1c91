/*
 * Shows the venue's place name, address, event date, start and end times, contact number and an
 * image, after trying to refresh the common content table from the server. ApicallData requests
 * tepc_common_content_mast. On success the rows are saved to SQLite and acknowledged, and for the
 * other handled outcomes getDatFromDb reads the row with ccm_menu_id 7 into the views. The image
 * address from that row is fetched and decoded on a background task, and tapping the image opens a
 * directions view for fixed coordinates.
 */
package com.draterio.indoasian.iv.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.database.SqliteClass;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.Package;
import com.draterio.indoasian.iv.network.AcknowledgeApiCall;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.network.ConnectionDetector;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentVenueTiming extends Fragment implements View.OnClickListener {

    private View v;
    private TelephonyManager TM;
    private MyConnectionMethod myConnection;
    private SqliteClass sqliteDBClass;
    private SQLiteDatabase sqLiteDatabase;
    private ConnectionDetector connectionDetector;
    private ActivityDrawer context;
    /**
     * Rows of the last reply, read only to collect their unique codes for the acknowledgement.
     */
    private List<Package> lVenue;
    private String methodName, requestType;
    private AppSharedPreferences appSharedPreferences;
    private Dialog dialog;
    /**
     * Venue row values in query order: 0 address, 1 lat, 2 lng, 3 place name, 4 start time, 5 end
     * time, 6 image url, 7 phone, 8 event date.
     */
    private ArrayList<String> data;
    private ImageView placeMap;
    private TextView date, time, address, place, tvContactNo,venueEndTime;
    /**
     * Plain-text coordinates taken from the row; the map click builds its address from fixed
     * values rather than from these.
     */
    private String lng, lat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_venue_timing, null);
        context = (ActivityDrawer) getActivity();
        initView();
        initVariables();
        setListeners();

        // Runs after initVariables, whose method name, request type and preferences it reads.
        ApicallData();
        return v;
    }

    private void initView() {
        placeMap = (ImageView) v.findViewById(R.id.venue_img);
        date = (TextView) v.findViewById(R.id.venue_date);
        time = (TextView) v.findViewById(R.id.venue_time_text);
        address = (TextView) v.findViewById(R.id.venue_add);
        place = (TextView) v.findViewById(R.id.place);
        tvContactNo = (TextView) v.findViewById(R.id.tvContactNo);
        venueEndTime = (TextView)v.findViewById(R.id.venueEndTime);
    }

    private void initVariables() {
        TM = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        myConnection = new MyConnectionMethod(getActivity());
        sqliteDBClass = new SqliteClass(getActivity());
        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        connectionDetector = new ConnectionDetector(getActivity());
        methodName = getResources().getString(R.string.method_getTableData);
        requestType = getResources().getString(R.string.requestType_U);
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(getActivity());

        lVenue = new ArrayList<>();
    }

    private void setListeners() {
        placeMap.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the venue image has this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.venue_img:

                // The destination coordinates are written into the query string as constants.
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + "21.024058" + "," + "105.848520"));
                startActivity(i);
                // Sets the slide-in and zoom-out animation for the switch to the map view.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.zoomout);

                break;
        }
    }

    private void ApicallData() {
        context.showDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", methodName);
        params.put("table_name", "tepc_common_content_mast");
        params.put("request_type", requestType);
        params.put("gcm_id", appSharedPreferences.getString("random_number"));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Asynchronous; the dialog shown above stays up until one of the callbacks hides it.
        Call<AboutIbfModel> venue = apiInterface.getPackageList(params);
        venue.enqueue(new Callback<AboutIbfModel>() {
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
                lVenue.clear();
                lVenue = response.body().getPackage();
                switch (response.body().getStatus()) {
                    case "success":
                        String uniqueCode;
                        // Builds the code list with a comma before each code, so codes A and B
                        // give ",A,B".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Package row : lVenue) {
                            uniqueCode = row.getUniqueCode();
                            stringBuilder.append("," + uniqueCode);
                        }
                        // The reply is stored before the read, so the views show the fresh row.
                        myConnection.insertIntoTepcCommonContent(response.body());
                        getDatFromDb();
                        AcknowledgeApiCall.AcknowledgeCall("tepc_common_content_mast", stringBuilder.toString(), getActivity());
                        break;

                    // "no record" and "error" keep the stored rows; any other status fills no
                    // views but still hides the dialog.
                    case "no record":
                        getDatFromDb();
                        break;

                    case "error":
                        getDatFromDb();
                        break;
                }
                context.hideDialog();
            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // A failed request falls back to whatever the local table holds.
                getDatFromDb();
                context.hideDialog();
            }
        });

    }

    /**
     * Reads the venue row and fills the views; if the table has no such row the views keep their
     * layout values.
     */
    private void getDatFromDb() {
        // In SQLite == tests equality; the columns come back in the order they are copied into
        // data.
        Cursor c = sqLiteDatabase.rawQuery("select ccm_address,ccm_lat,ccm_lng,ccm_place_name,ccm_start_time,ccm_end_time" +
                " ,ccm_url , ccm_phone_no , ccm_event_date from tepc_common_content_mast where ccm_menu_id==7", null);
        if (c != null) {
            if (c.moveToFirst()) {
                data = new ArrayList<String>();
                c.moveToPosition(0);
                // Only the first row is read.
                data.add(c.getString(0));
                data.add(c.getString(1));
                data.add(c.getString(2));
                data.add(c.getString(3));
                data.add(c.getString(4));
                data.add(c.getString(5));
                data.add(c.getString(6));
                data.add(c.getString(7));
                data.add(c.getString(8));

                // Closed once the values are copied; the else branch closes it when no row
                // matched.
                c.close();

                if (data != null && data.size() > 0) {
                    if (data.get(6) != null) {
                        // Removing "amp;" turns HTML-escaped "&amp;" into "&", so query strings in
                        // the stored address work.
                        new DownloadImageTask(placeMap).execute(data.get(6).replaceAll("amp;", ""));
                    }
                    // The views are filled from the local table; offline, a toast also says so.
                    if (!connectionDetector.isConnectintoInternet()) {
                        context.showToast("No internet connection");
                    }
                    if (data.get(1) != null && data.get(2) != null) {
                        // Html.fromHtml strips markup and decodes entities in the stored text.
                        lat = Html.fromHtml(data.get(1)).toString();
                        lng = Html.fromHtml(data.get(2)).toString();
                    }
                    place.setText(data.get(3));
                    address.setText(data.get(0));

                    time.setText(data.get(4));
                    tvContactNo.setText(data.get(7));
                    date.setText(data.get(8));
                    // An end time holding "||" packs two values: both go into the time view joined
                    // by a comma, so "10:00||18:00" becomes "10:00,18:00", and venueEndTime is
                    // left unchanged. Otherwise the whole value goes to venueEndTime.
                    if (data.get(5) != null && data.get(5).contains("||")) {
                        // Pattern.quote is needed because split takes a regex, in which a bare
                        // "||" would match the empty string and split between every character.
                        String array_spilt[] = data.get(5).split(Pattern.quote("||"));
                        time.setText(array_spilt[0] + "," + array_spilt[1]);
                    } else {
                        venueEndTime.setText(data.get(5));
                    }

                }
            } else {
                c.close();
            }
        }
    }

    /**
     * Loads one image from a URL off the main thread and sets it on the view given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                // Opens a plain stream to the address; any error is logged and leaves the bitmap
                // null.
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
             // A null bitmap clears the image.
             bmImage.setImageBitmap(result);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the database opened in initVariables.
        sqliteDBClass.close();
    }
}
