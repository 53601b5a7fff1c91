/*
 * Backs a view of dashboard tiles, each a DashboardItem holding an icon, a label and a click
 * listener. Callers add tiles through either addElement, each of which appends the tile and
 * invalidates the data set. getView then inflates or reuses a tile view and sets its icon and
 * label from the item at that position.
 */
package com.draterio.indoasian.iv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.customView.DashboardItem;

import java.util.ArrayList;

public class DashboardAdapter extends BaseAdapter {
    /**
     * Starts empty and grows only through addElement, in insertion order.
     */
    private ArrayList<DashboardItem> arrayList;
    private LayoutInflater inflater;
    private Context context;

    public DashboardAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrayList = new ArrayList<>();
    }

    public void addElement(Object icon, String label, DashboardItem.OnClickListner clickListner) {
        DashboardItem dashboard_item = new DashboardItem(icon, label, clickListner);
        arrayList.add(dashboard_item);
        // Signals observers that the data is invalid, which makes an attached AdapterView reset
        // and lay its tiles out anew, not just refresh them.
        this.notifyDataSetInvalidated();
    }

    public void addElement(DashboardItem dashboard_item) {
        arrayList.add(dashboard_item);
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public DashboardItem getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every tile reports id 0, so callers must tell tiles apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a new tile view is inflated and has its views looked up; a recycled one brings its
        // ViewHolder in the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.dashboard_widget_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) vi.findViewById(R.id.imageView_dashboard);
            holder.textView = (TextView) vi.findViewById(R.id.textView_dashboard);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The icon may be a resource id (Integer), a Drawable or a Bitmap. Any other type, or
        // null, clears the image, so a recycled tile shows no stale icon.
        DashboardItem dashboard_item = getItem(position);

// set icon image from a drawable resource id, a drawable or a bitmap
        if (dashboard_item.getIcon() instanceof Integer) {
            holder.imageView.setImageResource((Integer) dashboard_item.getIcon());
        } else if (dashboard_item.getIcon() instanceof Drawable) {
            holder.imageView.setImageDrawable((Drawable) dashboard_item.getIcon());
        } else if (dashboard_item.getIcon() instanceof Bitmap) {
            holder.imageView.setImageBitmap((Bitmap) dashboard_item.getIcon());
        } else {
            holder.imageView.setImageDrawable(null);
        }

        holder.textView.setText(dashboard_item.getlabel()); //set label here

        return vi;
    }


    public static class ViewHolder {
        ImageView imageView;
        TextView textView;

    }

}
