/*
 * Looks up one delegate row in tepc_deligate_details by the dd_id extra and fills the name,
 * company, country, email, phone, booth and HTML description views from it.
 */
package com.draterio.indoasian.iv.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.model.CommonModel;

/**
 * One delegate's details, by the dd_id extra.
 */
public class ActivityExhibitorsDescription extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibitors_description);
        // The dd_id extra must match a stored row; when the query returns no rows, get(0) throws
        // and the screen does not open.
        CommonModel delegate = new CommonModel(new MyConnectionMethod(this).query(
                "select * from tepc_deligate_details where dd_id = ?", getIntent().getStringExtra("dd_id")).get(0));
        ((TextView) findViewById(R.id.tvName)).setText(delegate.getDd_name());
        ((TextView) findViewById(R.id.tvCompany)).setText(delegate.getDd_comp_name());
        ((TextView) findViewById(R.id.tvCountry)).setText(delegate.getDd_country());
        ((TextView) findViewById(R.id.tvEmail)).setText(delegate.getDd_email_id());
        ((TextView) findViewById(R.id.tvPhone)).setText(delegate.getDd_phone());
        ((TextView) findViewById(R.id.tvBooth)).setText(delegate.getDd_booth());
        ((TextView) findViewById(R.id.tvDesc)).setText(Html.fromHtml(delegate.getDd_desc()));
    }
}
