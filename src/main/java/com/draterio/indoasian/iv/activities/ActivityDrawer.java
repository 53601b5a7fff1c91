/*
 * The app's main screen. A navigation drawer built from the tepc_drawer_menu strings and the
 * matching tepc_drawer_icons swaps fragments into frame_container, and the toolbar title follows
 * the chosen item. Home is shown on first creation. The notification bell opens the notification
 * fragment, and the B2B item starts ActivityB2B and finishes this activity. loadTable lets
 * fragments fetch a table's rows straight from the API through a callback, with this activity's
 * progress dialog shown while the request runs.
 */
package com.draterio.indoasian.iv.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.fragments.FragmentAboutIEBF;
import com.draterio.indoasian.iv.fragments.FragmentAgenda;
import com.draterio.indoasian.iv.fragments.FragmentForeignDelegates;
import com.draterio.indoasian.iv.fragments.FragmentHome;
import com.draterio.indoasian.iv.fragments.FragmentImportantInfo;
import com.draterio.indoasian.iv.fragments.FragmentNearBy;
import com.draterio.indoasian.iv.fragments.FragmentNotification;
import com.draterio.indoasian.iv.fragments.FragmentPartners;
import com.draterio.indoasian.iv.fragments.FragmentVenueTiming;
import com.draterio.indoasian.iv.interfaces.ApiInterface;
import com.draterio.indoasian.iv.model.AboutIbfModel;
import com.draterio.indoasian.iv.model.Package;
import com.draterio.indoasian.iv.network.ApiClient;
import com.draterio.indoasian.iv.sharedpreferences.AppSharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The main screen: the toolbar, the drawer of tepc_drawer_menu and the frame that shows the chosen
 * screen, starting on home.
 */
public class ActivityDrawer extends BaseActivity implements AdapterView.OnItemClickListener {
    private DrawerLayout drawerLayout;
    private TextView toolbarTitle;
    /**
     * Drawer labels, indexed by drawer position; onItemClick reuses them as toolbar titles.
     */
    private String[] menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        menu = getResources().getStringArray(R.array.tepc_drawer_menu);
        // The icon array must be parallel to the menu array, since both are read with the same
        // position.
        final TypedArray icons = getResources().obtainTypedArray(R.array.tepc_drawer_icons);

        ListView drawerList = (ListView) findViewById(R.id.lvDrawer);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                // Puts the icon at the same index as the label on the left of the label.
                item.setCompoundDrawablesWithIntrinsicBounds(icons.getResourceId(position, -1), 0, 0, 0);
                // This value is in pixels, not dp.
                item.setCompoundDrawablePadding(16);
                return item;
            }
        });
        drawerList.setOnItemClickListener(this);

        findViewById(R.id.ivNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bell bypasses the drawer, so it sets the title itself.
                toolbarTitle.setText("Notifications");
                showScreen(new FragmentNotification());
            }
        });

        // After a recreation the fragment manager restores the fragment that was showing, so home
        // is added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new FragmentHome()).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        toolbarTitle.setText(menu[position]);
        findViewById(R.id.tb_qr_code).setVisibility(View.GONE);
        // The QR button is always hidden, and the bell is shown only while Home (position 0) is
        // chosen.
        findViewById(R.id.flNotification).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The cases follow the order of tepc_drawer_menu. Any position past 8 only changes the
        // title and the toolbar icons.
        switch (position) {
            case 0:
                showScreen(new FragmentHome());
                break;
            case 1:
                showScreen(new FragmentAboutIEBF());
                break;
            case 2:
                showScreen(new FragmentAgenda());
                break;
            case 3:
                showScreen(new FragmentForeignDelegates());
                break;
            case 4:
                showScreen(new FragmentVenueTiming());
                break;
            case 5:
                showScreen(new FragmentNearBy());
                break;
            case 6:
                showScreen(new FragmentImportantInfo());
                break;
            case 7:
                // B2B is an activity of its own, as home's tile opens it.
                startActivity(new Intent(this, ActivityB2B.class));
                // ActivityB2B's back and up restart this activity, so it is finished here rather
                // than kept on the stack.
                finish();
                break;
            case 8:
                showScreen(new FragmentPartners());
                break;
        }
    }

    /**
     * The rows of a table that is shown as the server sends it, not stored. "no record", "error"
     * and a failed request show a toast instead.
     */
    public void loadTable(String tableName, final TableRows callback) {
        // The dialog is shown before the request; every path below hides it, including a null
        // body, which goes through onFailure.
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("method", getString(R.string.method_getTableData));
        params.put("table_name", tableName);
        params.put("request_type", getString(R.string.requestType_I));
        // The device's stored random_number is sent as gcm_id, in the same way as in the login
        // call.
        params.put("gcm_id", AppSharedPreferences.getsharedprefInstance(this).getString("random_number"));
        ApiClient.getClient().create(ApiInterface.class).getPackageList(params).enqueue(new Callback<AboutIbfModel>() {
            @Override
            public void onResponse(Call<AboutIbfModel> call, Response<AboutIbfModel> response) {
                // A response without a body, such as an HTTP error status, is handled exactly like
                // a network failure: the dialog is hidden and the no-internet toast is shown.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hideDialog();
                // Only the status "success" hands the rows to the callback; any other status text,
                // such as "no record", is shown as a toast.
                if ("success".equals(response.body().getStatus())) {
                    callback.onRows(response.body().getPackage());
                } else {
                    showToast(response.body().getStatus());
                }
            }

            @Override
            public void onFailure(Call<AboutIbfModel> call, Throwable t) {
                hideDialog();
                showToast(getString(R.string.no_internet));
            }
        });
    }

    /**
     * Lets a fragment receive the rows of loadTable once the request succeeds.
     */
    public interface TableRows {
        void onRows(List<Package> rows);
    }

    /**
     * Each drawer choice is pushed on the back stack, so back returns to the previous screen. The
     * first home fragment is not pushed, so backing past it leaves the activity.
     */
    private void showScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
                .addToBackStack(null).commit();
    }
}
