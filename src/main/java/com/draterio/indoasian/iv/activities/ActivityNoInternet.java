/*
 * Shown when the splash screen finds no connection; Retry starts ActivitySplash again and finishes
 * this screen.
 */
package com.draterio.indoasian.iv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draterio.indoasian.iv.R;

/**
 * Shown when the splash finds no connection; Retry starts the splash again.
 */
public class ActivityNoInternet extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityNoInternet.this, ActivitySplash.class));
                // Finishing keeps this screen off the stack, so back from the splash cannot return
                // to it.
                finish();
            }
        });
    }
}
