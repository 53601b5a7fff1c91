package com.draterio.indoasian.iv.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.activities.ActivityExhibitorsDescription;
import com.draterio.indoasian.iv.adapter.IndianDelegateAdapter;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.database.SqliteClass;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.network.AcknowledgeApiCall;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.network.ConnectionDetector;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * This class gives Foreign Delegates and its information.
 * It extends Fragment class.
 * implements {@link AdapterView.OnItemClickListener}
 * {@link TextWatcher} for arrangement of events.
 * which will take click events of Adapter and search event of ListView.
 */


public class FragmentForeignDelegates extends Fragment implements AdapterView.OnItemClickListener, TextWatcher {


    private View view;                                              //its an object of View for accessing any view of its layout.
    private ActivityDrawer context;                                 //its an object of ActivityDrawer for accessing different activity's method through it.
    private IndianDelegateAdapter delegateAdapter;                  //its an object of Indian Delegate Adapter  for implementation.
    private MyConnectionMethod myConnection;                        //its an object of MyConnectionMethod for accessing its methods.
    private String methodName, requestType;                         //initialing two string method and request types.
    private SqliteClass sqliteDBClass;                              //its an object of sqlite database for insertion and retrieval  of data.
    private SQLiteDatabase sqLiteDatabase;                          //its an object of sqlite database for insertion and retrieval of data.
    public ArrayList<CommonModel> indianDelegateList;
    private List<com.draterio.indoasian.iv.model.Package> listExhibitor;   //its an object of List of Model for exhibitors list.
    public static ArrayList<CommonModel> visitorList;               //its an object ArrayList of Model for visitors list.
    public static ArrayList<CommonModel> exhibitorslist;            //its an object ArrayList of Model for exhibitors list.
    private ConnectionDetector connectionDetector;                  //its an object of ConnectionDetector for checking network status.
    private ArrayList<CommonModel> arrayModel;                      //its an object of ArrayList of CommonModel for initializing.
    private String typeOfList = "";
    private ListView lv_foreign, lvForeignDelegates;           //its an object of ListView for initialisation of view of list.
    private ArrayList<CommonModel> foreignDelegateList;             //its an object of ArrayList for foreignDelegateList.
    private ArrayList<CommonModel> commonModelsList;                //its an object of ArrayList for commonModelsList.
    private EditText etSearchList;
    private ListView lvForeignList;
    private AppSharedPreferences appSharedPreferences;

    //Overrides onCreateView methods for initializing of views.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_foreign_delegates, container, false);
        // The host activity must be an ActivityDrawer, because the dialog calls in ApicallData go
        // through this reference; any other host throws ClassCastException here.
        context = ((ActivityDrawer) getActivity());

        //method to initialize views
        initViews();

        //method to initialize variables
        initVariables();

        //method to set click listeners
        setListeners();

        // This runs after initVariables because the request reads methodName, requestType and
        // appSharedPreferences, and the callbacks use the list fields and the database handle set
        // there.
        ApicallData();

        return view;
    }

    //Method to initialize views
    private void initViews() {
        lvForeignDelegates = (ListView) view.findViewById(R.id.lv_foreign);
        etSearchList = (EditText) view.findViewById(R.id.etSearchList);
        lvForeignDelegates = (ListView) view.findViewById(R.id.lv_foreign);
    }


    //Method to initialize variables
    private void initVariables() {
        listExhibitor = new ArrayList<>();
        // This is the same R.id.lv_foreign view as lvForeignDelegates, so an adapter set through
        // either field shows in one list.
        lv_foreign = (ListView) view.findViewById(R.id.lv_foreign);
        arrayModel = new ArrayList<>();
        commonModelsList = new ArrayList<>();
        foreignDelegateList = new ArrayList<>();
        methodName = getResources().getString(R.string.method_getTableData);
        requestType = getResources().getString(R.string.requestType_U);
        myConnection = new MyConnectionMethod(getActivity());
        sqliteDBClass = new SqliteClass(getActivity());
        // One writable handle is kept for the fragment's life, and getDataFromDb reads through it.
        sqLiteDatabase = sqliteDBClass.getWritableDatabase();
        arrayModel = new ArrayList<>();
        connectionDetector = new ConnectionDetector(getActivity());
        foreignDelegateList = new ArrayList<>();
        indianDelegateList = new ArrayList<>();
        // These static lists get new instances each time a fragment initialises, so they only hold
        // data for the latest instance.
        exhibitorslist = new ArrayList<>();
        visitorList = new ArrayList<>();
        appSharedPreferences = AppSharedPreferences.getsharedprefInstance(getActivity());



    }

    //Method to set click listeners
    private void setListeners() {
        lvForeignDelegates.setOnItemClickListener(this);
        etSearchList.addTextChangedListener(this);

    }
    /**
     * When the page becomes visible, this rebuilds the adapter so rows loaded while it was hidden
     * appear. An empty list leaves the current adapter in place.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before its view is created (foreignDelegateList still null) there is nothing to show.
        if (isVisibleToUser && foreignDelegateList != null) {
            if (foreignDelegateList.size() > 0) {
                delegateAdapter = new IndianDelegateAdapter(getActivity(), foreignDelegateList);
                lvForeignDelegates.setAdapter(delegateAdapter);

            }
        }
    }


    //method to call api of delegates list
    private void ApicallData() {
        // The dialog opened here is closed in both callbacks, after the list has been handled.
        context.showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("method", methodName);
        params.put("table_name", "tepc_deligate_details");
        params.put("request_type", requestType);
        // gcm_id is sent as the value stored under the "random_number" preference.
        params.put("gcm_id",appSharedPreferences.getString("random_number"));

        //Create an ApiInterface instance using the ApiClient class.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<AboutIbfModel> exhibitor = apiInterface.getPackageList(params);
        exhibitor.enqueue(new Callback<AboutIbfModel>() {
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
                listExhibitor = response.body().getPackage();
                // "no record" and "error" fall back to the SQLite copy. Any other status leaves
                // the list as it was, but the dialog is still hidden.
                switch (response.body().getStatus()) {

                    case "no record":
                        getDataFromDb();
                        break;

                    case "error":
                        getDataFromDb();
                        break;

                    case "success":
                        StringBuilder sb = new StringBuilder();
                        // This builds a comma-led code list, e.g. codes A1 and B2 give ",A1,B2".
                        // An empty package list gives "".
                        for (com.draterio.indoasian.iv.model.Package row : listExhibitor) {
                            String code = row.getUniqueCode();
                            sb.append("," + code);
                        }
                        //Insert delegation list in sqlite
                        myConnection.insert_delegation_detail(response.body());
                        //Getting delegation list from sqlite
                        getDataFromDb();
                        AcknowledgeApiCall.AcknowledgeCall("tepc_deligate_details", sb.toString(),getActivity());

                        break;

                }
                context.hideDialog();
            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // On network failure the screen is filled from the last stored copy.
                getDataFromDb();
                context.hideDialog();
            }
        });

    }

    /**
     * This method will retrieve data from sqlite database .
     * <tepc_deligate_details> table is used for retrieval .
     */
    protected void getDataFromDb() {
        //declaring and initialing two local integers
        int j = 0, k = 0;
        // The lists are cleared first so repeated loads do not add rows twice.
        indianDelegateList.clear();
        foreignDelegateList.clear();
        exhibitorslist.clear();
        visitorList.clear();
        // Rows come sorted by company name. The column indexes below depend on the table's column
        // order, and columns 3 and 2 are passed to the constructor in swapped order.
        Cursor delegate_data = sqLiteDatabase.rawQuery("select * from tepc_deligate_details ORDER BY dd_comp_name ASC", null);


        // A null or empty cursor skips everything, so the cleared lists stay empty and no adapter
        // is set.
        if (delegate_data != null && delegate_data.moveToFirst()) {

            // This is one pass over all rows. The while loop walks i from 0 to the row count; then
            // j, i and k all equal that count, so the for loop's i++ ends it. With 3 rows it reads
            // 0, 1 and 2 and stops with i = k = 3.
            for (int i = 0; i <= k; i++) {

                arrayModel.clear();
                while (!delegate_data.isAfterLast()) {
                    delegate_data.moveToPosition(i);
                    CommonModel model = new CommonModel(delegate_data.getString(0),
                            delegate_data.getString(1), delegate_data.getString(3),delegate_data.getString(2), delegate_data.getString(4), delegate_data.getString(5),
                            delegate_data.getString(6), delegate_data.getString(7), delegate_data.getString(8), delegate_data.getString(9), delegate_data.getString(10), delegate_data.getString(11),
                            delegate_data.getString(12));


                    // Only rows of type "F" are kept for this screen.
                    if (model.getDd_type().equals("F")) {
                        // typeOfList is a field and is never reset. After one "F" row, later loads
                        // set an adapter even when they find no foreign rows.
                        typeOfList="F";
                        foreignDelegateList.add(model);
                    }


                    j = j + 1;
                    i = j;
                    k = k + 1;
                    // Moving past the last row makes isAfterLast true, which ends the while loop.
                    delegate_data.moveToPosition(i);
                }
            }


            if (typeOfList.equalsIgnoreCase("F")) {
                delegateAdapter = new IndianDelegateAdapter(getActivity(), foreignDelegateList);
                lv_foreign.setAdapter(delegateAdapter);

            }

        }
        delegate_data.close();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ActivityExhibitorsDescription.class);

        // position indexes foreignDelegateList directly. This matches because the adapter was
        // built on that same list.
        intent.putExtra("dd_id", foreignDelegateList.get(position).getDd_id());

        getActivity().startActivity(intent);
        // The transition is set right after startActivity so it applies to this launch.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.zoomout);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        if (delegateAdapter != null) {
            delegateAdapter.filter(etSearchList.getText().toString().toLowerCase(Locale.getDefault()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sqliteDBClass.close();
    }
}
