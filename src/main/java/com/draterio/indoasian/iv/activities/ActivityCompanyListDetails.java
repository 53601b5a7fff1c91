/*
 * Shows a company's name, HTML description, email and logo, all read from the starting intent's
 * extras (COM_NAME, C_DESC, cEmail and cLogo) rather than from the database.
 */
package com.draterio.indoasian.iv.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.utils.ImageLoader;

/**
 * A company's details, from the extras that the company list puts.
 */
public class ActivityCompanyListDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list_details);
        ((TextView) findViewById(R.id.tvCompanyName)).setText(getIntent().getStringExtra("COM_NAME"));
        ((TextView) findViewById(R.id.tvCompanyDesc)).setText(Html.fromHtml(getIntent().getStringExtra("C_DESC")));
        ((TextView) findViewById(R.id.tvCompanyEmail)).setText(getIntent().getStringExtra("cEmail"));
        // cLogo is treated as an image URL, and ImageLoader loads it into the logo view.
        new ImageLoader(this).DisplayImage(getIntent().getStringExtra("cLogo"), (ImageView) findViewById(R.id.ivCompanyLogo));
    }
}
