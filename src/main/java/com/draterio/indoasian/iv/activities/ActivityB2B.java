/*
 * Lists the stored companies whose dd_type is not "F", sorted by company name, and filters them as
 * the user types in the search box. A tap opens ActivityB2BTimeSlot for the tapped company. Up and
 * back both restart ActivityDrawer, which finished itself when it opened this screen.
 */
package com.draterio.indoasian.iv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.adapter.CompanyListAdapter;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.model.CommonModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * B2B meeting: the companies (delegates that are not foreign) with search; a tap opens their time
 * slots.
 */
public class ActivityB2B extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Filled once in onCreate and handed to the adapter; onItemClick reads the tapped company from
     * this list by its position.
     */
    private ArrayList<CommonModel> companies = new ArrayList<>();
    private CompanyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b);
        setSupportActionBar((Toolbar) findViewById(R.id.b2b_toolbar));
        // Entry 7 of the drawer menu is the B2B item, which is the same index ActivityDrawer
        // switches on to open this screen.
        getSupportActionBar().setTitle(getResources().getStringArray(R.array.tepc_drawer_menu)[7]);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ? is bound to "F", so every delegate row except those with dd_type "F" is listed, in
        // ascending company-name order.
        for (Map<String, String> row : new MyConnectionMethod(this).query(
                "select * from tepc_deligate_details where dd_type != ? ORDER BY dd_comp_name ASC", "F")) {
            companies.add(new CommonModel(row));
        }
        adapter = new CompanyListAdapter(this, companies);
        ListView listView = (ListView) findViewById(R.id.lvCompanies);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.etSearchCompany)).addTextChangedListener(this);

        // The brochure is saved in external storage.
        if (!adapter.checkingPermissionIsEnabledOrNot()) {
            adapter.RequestPermission(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityB2BTimeSlot.class);
        // ActivityB2BTimeSlot reads COM_NAME back as its toolbar title.
        intent.putExtra("COM_NAME", companies.get(position).getDd_comp_name());
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to the search text, so the adapter re-filters after each keystroke
        // or deletion.
        adapter.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, which in practice is the up arrow, goes through the same path as the back
        // key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // ActivityDrawer called finish() when it started this screen, so it is started again here
        // instead of being returned to.
        startActivity(new Intent(getApplicationContext(), ActivityDrawer.class));
        finish();
    }
}
