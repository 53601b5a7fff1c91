/*
 * Lists B2B meeting time slots from Datum items, showing each slot's availability, time range and
 * date. getView inflates a row when none is recycled, keeping its views in a Holder tag, then
 * fills them from the item at that position.
 */
package com.draterio.indoasian.iv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityB2BTimeSlot;
import com.draterio.indoasian.iv.model.Datum;

import java.util.ArrayList;
import java.util.List;

public class B2BTimeSlotAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's list, which is kept by reference.
     */
    private List<Datum> arrayList = new ArrayList<>();
    private ActivityB2BTimeSlot activity;

    public B2BTimeSlotAdapter(Context activity, List<Datum> arraylist) {
        // Casting here means any Context other than ActivityB2BTimeSlot throws ClassCastException
        // at construction.
        this.activity = (ActivityB2BTimeSlot) activity;
        this.arrayList = arraylist;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        Holder h = new Holder();
        // Views are looked up only for a newly inflated row; a recycled row takes the Holder from
        // its tag instead.
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.list_item_time_slot, null);
            h.time = v.findViewById(R.id.b2b_time);
            h.company = v.findViewById(R.id.b2b_company);
            h.venue = v.findViewById(R.id.b2b_editVenue);
            h.date = v.findViewById(R.id.b2b_editDate);
            h.imageView = v.findViewById(R.id.b2b_comLogo);
            h.available_status = v.findViewById(R.id.available);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();

        }
        // Status "2" marks the slot as not available; any other value is shown as available, and
        // equals is exact, so " 2" counts as available.
        if (arrayList.get(position).getTimeslot_status().equals("2")) {
            h.available_status.setText("Time slot not Available for B2B Meeting");
            h.company.setVisibility(View.GONE);

        } else {

            h.available_status.setText("Time slot Available for B2B Meeting");
            h.company.setVisibility(View.GONE);
        }

        // Start "10:00" and end "10:30" show as "10:00 - 10:30".
        h.time.setText(arrayList.get(position).getStart_time() + " - " + arrayList.get(position).getEnd_time());
        h.date.setText(arrayList.get(position).getCurDate());
        return v;
    }

    private static class Holder {
        TextView company, date, time, venue, available_status;
        ImageView imageView;
    }
}
