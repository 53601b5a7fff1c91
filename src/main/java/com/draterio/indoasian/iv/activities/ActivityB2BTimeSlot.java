/*
 * Shows the B2B time slots, with the chosen company's name as the toolbar title. The slots are
 * every row of tepc_b2b_config, and the query does not narrow them by company.
 */
package com.draterio.indoasian.iv.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.adapter.B2BTimeSlotAdapter;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.model.Datum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The B2B meeting time slots, under the chosen company's name.
 */
public class ActivityB2BTimeSlot extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_time_slot);
        setSupportActionBar((Toolbar) findViewById(R.id.time_slot_toolbar));
        // COM_NAME is put by ActivityB2B.onItemClick.
        getSupportActionBar().setTitle(getIntent().getStringExtra("COM_NAME"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<Datum> slots = new ArrayList<>();
        // No WHERE and no ORDER BY, so every stored slot is shown in the order SQLite returns
        // them.
        for (Map<String, String> row : new MyConnectionMethod(this).query("select * from tepc_b2b_config")) {
            slots.add(new Datum(row));
        }
        ((ListView) findViewById(R.id.lvTimeSlots)).setAdapter(new B2BTimeSlotAdapter(this, slots));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActivityB2B stays on the back stack when it opens this screen, so finishing returns to
        // the company list.
        finish();
        return true;
    }
}
