/*
 * Feeds the partner list from one list of string arrays filled through addSeprater and addItem. A
 * one-element array is a group heading, and a four-element array is a row of two logos with their
 * names. Each kind has its own view type, so recycled views always match their row kind.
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
import com.draterio.indoasian.iv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Partner list: a head row for each group, then rows of two logos with their names.
 */
public class PartnersAdapter extends BaseAdapter {
    /**
     * A row of logos.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * A group heading.
     */
    private static final int TYPE_SEPARATOR = 1;

    private Context context;
    private ImageLoader imageLoader;
    /**
     * A head row holds its text alone; a logo row holds url1, url2, name1, name2.
     */
    private List<String[]> rows = new ArrayList<>();

    public PartnersAdapter(Context context, String type) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
    }

    /**
     * Each call adds one heading at the end and refreshes the list at once.
     */
    public void addSeprater(Context context, String head) {
        rows.add(new String[]{head});
        notifyDataSetChanged();
    }

    /**
     * url2 and name2 may be null when a group has an odd number of partners; getView then hides
     * the second cell.
     */
    public void addItem(Context context, String url1, String url2, String name1, String name2) {
        rows.add(new String[]{url1, url2, name1, name2});
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView keep separate recycled views for headings and logo rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The array length alone sets the kind: 1 is a heading, and anything else is treated as a
        // logo row.
        return rows.get(position).length == 1 ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] row = rows.get(position);
        if (getItemViewType(position) == TYPE_SEPARATOR) {
            // The view type guarantees that a recycled view here is a heading view.
            TextView head = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.list_item_partner_head, parent, false));
            head.setText(row[0]);
            return head;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_item_partner, parent, false);
        imageLoader.DisplayImage(row[0], (ImageView) view.findViewById(R.id.ivLogo1));
        ((TextView) view.findViewById(R.id.tvName1)).setText(row[2]);
        // The second logo is left out when the group ends on an odd one.
        view.findViewById(R.id.llSecond).setVisibility(row[1] == null ? View.INVISIBLE : View.VISIBLE);
        // When the second cell is hidden, a recycled view may keep its old logo and name; it just
        // isn't visible.
        if (row[1] != null) {
            imageLoader.DisplayImage(row[1], (ImageView) view.findViewById(R.id.ivLogo2));
            ((TextView) view.findViewById(R.id.tvName2)).setText(row[3]);
        }
        return view;
    }
}
