/*
 * Shows delegate companies in a searchable list where each row can open a detail screen or fetch a
 * brochure. getView fills each row from a CommonModel and wires two click handlers. "Read more"
 * starts ActivityCompanyListDetails with the company's fields as extras. The brochure link asks
 * the server for a download URL through ApicallData, which on success runs DownloadFile to copy
 * the file into an "Event Brocher" folder on external storage. filter rebuilds the shown list from
 * a snapshot taken in the constructor.
 */
package com.draterio.indoasian.iv.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityCompanyListDetails;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.network.ApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 1024 × 1024 bytes, the size of the copy buffer in DownloadFile.
     */
    private static final int MEGABYTE = 1048576;
    /**
     * Sent with the permission request and handed back to the activity's result callback, where it
     * identifies this request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 11;

    /**
     * The rows being shown; filter clears and refills this list in place, so the caller's list
     * changes as well.
     */
    private ArrayList<CommonModel> company;
    /**
     * Copy of the rows as given to the constructor; filter always searches this copy, so a new
     * query is never narrowed by an earlier one.
     */
    private List<CommonModel> filterData;
    private Activity activity;
    /**
     * Created in DownloadFile's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    private String brocherUrl;
    private String fileName;

    public Activity getActivity() {
        return activity;
    }

    public CompanyListAdapter(Activity a, ArrayList<CommonModel> companies) {
        this.activity = a;
        this.company = companies;
        this.filterData = new ArrayList<>();
        this.filterData.addAll(company);
    }

    @Override
    public int getCount() {
        return company.size();
    }

    @Override
    public Object getItem(int position) {
        return company.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Holder h;

        // Child views are looked up only for newly inflated rows; recycled rows reuse the Holder
        // from their tag.
        if (view == null) {
            h = new Holder();
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_companies, null);
            h.com_name = view.findViewById(R.id.b2b_companyName);
            h.person_name = view.findViewById(R.id.b2b_personName);
            h.b2b_companyKeywords = view.findViewById(R.id.b2b_companyKeywords);
            h.delegate_person_email = view.findViewById(R.id.delegate_person_email);
            h.tvReadMore = view.findViewById(R.id.tvReadMore);
            h.llBrocher = view.findViewById(R.id.llBrocher);
            view.setTag(h);
        } else {
            h = (Holder) view.getTag();

        }
        h.com_name.setText(company.get(position).getDd_comp_name());
        h.person_name.setText(company.get(position).getDd_name());
        h.delegate_person_email.setText(company.get(position).getDd_email_id());
        // The getDd_comp_logo value is shown as the keywords text, and an empty value hides the
        // view. "&amp;" is removed outright, e.g. "Tea &amp; Coffee" becomes "Tea  Coffee".
        if (company.get(position).getDd_comp_logo().equalsIgnoreCase("")) {
            h.b2b_companyKeywords.setVisibility(View.GONE);
        } else {
            h.b2b_companyKeywords.setVisibility(View.VISIBLE);

            h.b2b_companyKeywords.setText(company.get(position).getDd_comp_logo().replaceAll("&amp;", ""));
        }
        h.b2b_companyKeywords.setText(company.get(position).getDd_comp_logo().replaceAll("&amp;", ""));


        // The brochure link shows only for dd_type "E", in any letter case; "Read more" shows only
        // when the description is non-empty.
        h.llBrocher.setVisibility(company.get(position).getDd_type().equalsIgnoreCase("E") ? View.VISIBLE : View.GONE);
        h.tvReadMore.setVisibility(company.get(position).getDd_desc().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

        // Listeners are set on every bind, so a recycled row acts on its current position and not
        // on the one it was built for.
        h.llBrocher.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApicallData(company.get(position).getDd_id());

                    }
                });

        h.tvReadMore.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Company fields go across as extras, while b2b_id, method, START, STOP
                        // and DATE are sent as empty strings.
                        Intent i = new Intent(getActivity(), ActivityCompanyListDetails.class);
                        i.putExtra("dd_id", company.get(position).getDd_id());
                        i.putExtra("COM_NAME", company.get(position).getDd_comp_name());
                        i.putExtra("C_DESC", company.get(position).getDd_desc());
                        i.putExtra("cLogo", company.get(position).getB_comLogo());
                        i.putExtra("cEmail", company.get(position).getDd_email_id());
                        i.putExtra("b2b_id", "");
                        i.putExtra("method", "");
                        i.putExtra("START", "");
                        i.putExtra("STOP", "");
                        i.putExtra("DATE", "");
                        getActivity().startActivity(i);
                    }
                });

        return view;
    }

    class Holder {

        TextView com_name, person_name, delegate_person_email;
        TextView b2b_companyKeywords, tvReadMore;
        LinearLayout llBrocher;
    }

    /**
     * Lower-cases the query in the default locale and keeps rows whose company name, person name
     * or description, lower-cased the same way, contains it. For example, "tea" keeps a company
     * named "Assam Tea Co". An empty query restores every row. It ends with notifyDataSetChanged
     * so the list redraws.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        company.clear();
        if (charText.length() == 0) {
            company.addAll(filterData);
        } else {
            for (CommonModel wp : filterData) {
                if (wp.getDd_comp_name().toLowerCase(Locale.getDefault()).contains(charText) || wp.getDd_name().toLowerCase(Locale.getDefault()).contains(charText) || wp.getDd_desc().toLowerCase(Locale.getDefault()).contains(charText)) {
                    company.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Requests the brochure for dd_id. Only a "success" status starts a download; "no record",
     * "error", an answer without a body or status, and network failures do nothing.
     */
    private void ApicallData(String dd_id) {

        try {
            // Request parameters: the method name downloadBrochure plus the delegate's dd_id.
            Map<String, String> params = new HashMap<>();
            params.put("method", "downloadBrochure");
            params.put("dd_id", dd_id);

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<AboutIbfModel> exhibitor = apiInterface.getPackageList(params);
            // Retrofit runs the call off the main thread and delivers onResponse or onFailure back
            // on it, so DownloadFile is started from the main thread as AsyncTask requires.
            exhibitor.enqueue(new Callback<AboutIbfModel>() {
                @Override
                public void onResponse(Call<AboutIbfModel> call, Response<AboutIbfModel> response) {
                    if (response.body() == null || response.body().getStatus() == null) {
                        return;
                    }
                    switch (response.body().getStatus()) {
                        case "success":
                            // Kept in fields and passed to DownloadFile as strings[0] and
                            // strings[1].
                            brocherUrl = response.body().getUrl();
                            fileName = response.body().getFile_name();
                            new DownloadFile().execute(brocherUrl, fileName);
                            break;
                        case "no record":
                            break;
                        case "error":
                            break;
                    }
                }

                @Override
                public void onFailure(Call<AboutIbfModel> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Copies the file on a background thread while a progress dialog is on screen. It returns the
     * saved path, or null if the name resolves outside the folder or the copy fails.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("Downloading file in folder Event Brocher . Please wait...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0]; // -> downloadUrl of the file
            String fileName = strings[1]; // -> fileName that the file should be.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Event Brocher");
            // The result of mkdir is not checked; it returns false when the folder already exists,
            // and the code goes on.
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            // Canonical paths resolve ".." and links, so a name such as "../x.pdf" resolves
            // outside the folder and nothing is written.
            if (!isInsideFolder(folder, pdfFile)) {
                return null;
            }

            try {
                // A failure here is only logged; opening the FileOutputStream below also creates
                // the file, or truncates an existing one.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // Both streams are closed and the connection released however the copy ends.
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(pdfFile)) {
                    //create a buffer...
                    byte[] buffer = new byte[MEGABYTE];
                    int bufferLength = 0;

                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes read, e.g. 4096 bytes of the 1 MiB buffer.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, bufferLength);
                    }
                } finally {
                    urlConnection.disconnect();
                }
                // Only a complete copy reports success.
                return pdfFile.getPath();

            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // Reached only after one of the caught exceptions.
            return null;
        }

        /**
         * The separator is appended so that a sibling such as "Event Brocher2" does not pass as
         * being inside "Event Brocher"; an IOException while resolving counts as outside.
         */
        private boolean isInsideFolder(File folder, File file) {
            try {
                String base = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);
            // update the progress dialog
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            //close the progress dialog after the finished downloading the file

            mProgressDialog.dismiss();
            // doInBackground returns null when the file was refused or the copy failed.
            Toast.makeText(activity, result != null ? "Downloading Completed" : "Downloading Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted.
     */
    public boolean checkingPermissionIsEnabledOrNot() {

        int readStoragePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return (readStoragePermission == PackageManager.PERMISSION_GRANTED);

    }

    //function to ask user for camera and storage permissions
    public void RequestPermission(Activity mContext) {

        // The user's answer arrives asynchronously in mContext's onRequestPermissionsResult with
        // request code 11.
        ActivityCompat.requestPermissions(mContext,
                new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE_ASK_PERMISSIONS);

    }
}
