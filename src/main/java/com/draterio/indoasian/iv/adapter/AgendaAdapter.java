/*
 * Supplies agenda rows to a list view, one row per CommonModel in the list given to the
 * constructor. getView reuses a row's Holder when the list hands back a recycled view, then fills
 * the time range, title, date and place from the model. It labels the day, colours the day label
 * by position, and shows the arrow only for type "S" entries. Every varying field is written on
 * each call except the label background when the colour index falls outside 0 to 3, so a recycled
 * row keeps that background from its last use.
 */
package com.draterio.indoasian.iv.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AgendaAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference, so getCount always reads the caller's list at its current size.
     */
    private List<CommonModel> agenda_models;
    private ImageLoader imageLoader;
    /**
     * Only its length is used, to set how often the four label backgrounds repeat; an empty array
     * makes the modulo in getView throw ArithmeticException.
     */
    private int[] color_array;
    private int count;

    public AgendaAdapter(Activity activity, ArrayList<CommonModel> agenda) {
        this.activity = activity;
        this.agenda_models = agenda;
        this.imageLoader = new ImageLoader(activity);
        this.color_array = activity.getResources().getIntArray(R.array.agenda_color);

    }

    @Override
    public int getCount() {
        return agenda_models.size();
    }

    @Override
    public Object getItem(int position) {
        return agenda_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        Holder h;
        // Child views are looked up and tagged only for a freshly inflated row; a recycled row
        // brings its Holder in the tag.
        if (v == null) {
            h = new Holder();
            v = LayoutInflater.from(activity).inflate(R.layout.list_item_agenda, null);
            h.agenda_item_image = v.findViewById(R.id.agenda_item_image);
            h.place = v.findViewById(R.id.agenda_place);
            h.agenda_date = v.findViewById(R.id.agenda_date);
            h.place.setVisibility(View.VISIBLE);
            h.title = v.findViewById(R.id.agenda_title);
            h.time = v.findViewById(R.id.agenda_time);
            h.arrow = v.findViewById(R.id.agenda_right_arrow);
            h.arrow.setVisibility(View.GONE);
            h.letter = v.findViewById(R.id.agenda_letter);
            h.rlProgramGuideBorder = v.findViewById(R.id.rlProgramGuide);
            v.setTag(h);
        } else {
            h = (Holder) v.getTag();
        }

        // Each end passes through Html.fromHtml to strip markup and decode entities before the two
        // are joined as plain text, e.g. "10:00" and "11:30" show as "10:00-11:30".
        h.time.setText(Html.fromHtml(agenda_models.get(position).getA_fromTime()) + "-" + Html.fromHtml(agenda_models.get(position).getA_toTime()));

        h.title.setText(Html.fromHtml(agenda_models.get(position).getAgenda_title()));
        h.agenda_date.setText(agenda_models.get(position).getEvent_time());
        h.place.setText(Html.fromHtml(agenda_models.get(position).getA_Place()));

        // Only a day type of "1", in any letter case, gives "Day 1"; every other value, "2" or
        // anything else, shows "Day 2".
        if (agenda_models.get(position).getDay_type().equalsIgnoreCase("1")) {
            h.letter.setText("Day 1");
        } else {
            h.letter.setText("Day 2");
        }
        /*Cycle through the colour array by position*/
        count = position % color_array.length;
        /*Assign the respective drawable resource to each index that comes up.*/
        switch (count) {
            // With a four-entry colour array, position 5 gives 5 % 4 = 1 and a blue label; an
            // index of 4 or more reaches default and leaves the recycled background as it was.
            case 0:
                h.letter.setBackgroundResource(R.drawable.bg_agenda_orange);
                break;
            case 1:
                h.letter.setBackgroundResource(R.drawable.bg_agenda_blue);
                break;
            case 2:
                h.letter.setBackgroundResource(R.drawable.bg_agenda_green);
                break;
            case 3:
                h.letter.setBackgroundResource(R.drawable.bg_agenda_pink);
                break;
            default:
                break;
        }


        // contentEquals is case-sensitive, so only an exact "S" shows the arrow; both branches set
        // visibility because a recycled row may still carry the other state.
        if (agenda_models.get(position).getA_type().contentEquals("S")) {
            if (h.arrow.getVisibility() != View.VISIBLE)
                h.arrow.setVisibility(View.VISIBLE);
        } else {
            if (h.arrow.getVisibility() != View.GONE)
                h.arrow.setVisibility(View.GONE);
        }


        return v;
    }

    /**
     * Caches one row's child views and is stored in that row's tag.
     */
    private static class Holder {
        TextView agenda_date, letter;
        RelativeLayout agenda_item_image, rlProgramGuideBorder;
        ImageView imageView, arrow;


        TextView title, time, place;
    }
}
