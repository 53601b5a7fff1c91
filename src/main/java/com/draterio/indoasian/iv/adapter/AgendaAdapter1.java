/*
 * Binds agenda entries to a RecyclerView using the same row layout as the list adapter, with each
 * title split into a name and a short badge. onCreateViewHolder inflates a row and MyViewHolder
 * looks up its views once; onBindViewHolder then fills that holder for a position. Each bind sets
 * an icon left of the time, the time range, the title text before its last "(", the place, and the
 * badge text taken from between the brackets. The badge background cycles with position, and the
 * arrow appears only for type "S" entries.
 */
package com.draterio.indoasian.iv.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AgendaAdapter1 extends RecyclerView.Adapter<AgendaAdapter1.MyViewHolder> {

    private Activity activity;
    private List<CommonModel> agenda_models;
    private ImageLoader imageLoader;
    /**
     * Only its length matters: it sets how often the four badge colours repeat. An empty array
     * makes the modulo in onBindViewHolder throw ArithmeticException.
     */
    private int[] color_array;
    private int count;

    public AgendaAdapter1(Activity activity, ArrayList<CommonModel> agenda) {
        this.activity = activity;
        this.agenda_models = agenda;
        this.imageLoader = new ImageLoader(activity);
        this.color_array = activity.getResources().getIntArray(R.array.agenda_color);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_agenda, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        /*set icon with text*/
        Drawable timedrawable = activity.getResources().getDrawable(R.drawable.agenda);
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set first;
        // these values are raw pixels, not dp.
        timedrawable.setBounds(0, 0, 25, 25); // set the image size
        // use setCompoundDrawables to set icon to left/right of textView
        holder.time.setCompoundDrawables(timedrawable, null, null, null);
        // Leaves 4 pixels between the icon and the time text.
        holder.time.setCompoundDrawablePadding(4);

        // Markup is stripped from each end before the two are joined with "-".
        holder.time.setText(Html.fromHtml(agenda_models.get(position).getA_fromTime()) + "-" + Html.fromHtml(agenda_models.get(position).getA_toTime()));

        try {
            // Text before the last "(" becomes the title, e.g. "Opening Talk (A)" gives "Opening
            // Talk ". With no "(", lastIndexOf returns -1, substring throws, and the whole title
            // is shown.
            String halfString = agenda_models.get(position).getAgenda_title().substring(0, agenda_models.get(position).getAgenda_title().lastIndexOf("("));
            holder.title.setText(Html.fromHtml(halfString));
        } catch (Exception e) {
            holder.title.setText(Html.fromHtml(agenda_models.get(position).getAgenda_title()));
        }
        holder.place.setText(Html.fromHtml(agenda_models.get(position).getA_Place()));

        try {
            // Text between the last "(" and the last ")" becomes the badge, e.g. "Opening Talk
            // (A)" gives "A". A missing bracket, or ")" before "(", throws and leaves the badge
            // empty.
            String temp = agenda_models.get(position).getAgenda_title().substring(agenda_models.get(position).getAgenda_title().lastIndexOf("(") + 1, agenda_models.get(position).getAgenda_title().lastIndexOf(")"));
            holder.letter.setText(temp);

        } catch (Exception e) {
            // Clearing the text matters on a recycled holder, which would otherwise keep the
            // previous entry's badge.
            holder.letter.setText("");
            e.printStackTrace();
        }
        /*Cycle through the colour array by position*/
        count = position % color_array.length;

        /*Assign the respective drawable resource to each index that comes up.*/
        switch (count) {
            // Position 6 with a four-entry array gives 6 % 4 = 2, a green badge; indices above 3
            // keep whatever background the holder had before.
            case 0:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_orange);
                break;
            case 1:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_blue);
                break;
            case 2:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_green);
                break;
            case 3:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_pink);
                break;
            default:
                break;
        }

        // Only an exact, case-sensitive "S" shows the arrow; both branches set visibility so a
        // reused holder drops its old state.
        if (agenda_models.get(position).getA_type().contentEquals("S")) {
            if (holder.arrow.getVisibility() != View.VISIBLE)
                holder.arrow.setVisibility(View.VISIBLE);
        } else {
            if (holder.arrow.getVisibility() != View.GONE)
                holder.arrow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return agenda_models.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. Lookups run once
     * per inflated row; place starts visible and arrow starts gone, the default state
     * onBindViewHolder then adjusts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout agenda_item_image;
        ImageView imageView, arrow;
        TextView title, letter, time, place;

        public MyViewHolder(View v) {
            super(v);

            agenda_item_image = (RelativeLayout) v.findViewById(R.id.agenda_item_image);
            place = (TextView) v.findViewById(R.id.agenda_place);
            place.setVisibility(View.VISIBLE);
            title = (TextView) v.findViewById(R.id.agenda_title);
            time = (TextView) v.findViewById(R.id.agenda_time);
            arrow = v.findViewById(R.id.agenda_right_arrow);
            arrow.setVisibility(View.GONE);
            letter = v.findViewById(R.id.agenda_letter);
        }
    }
}
