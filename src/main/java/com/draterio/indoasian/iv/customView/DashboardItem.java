package com.draterio.indoasian.iv.customView;

import android.view.View;

/**
 * A dashboard tile: its icon (a resource id, a Drawable or a Bitmap), label and click listener.
 */
public class DashboardItem {
    private Object icon;
    private String label;
    private OnClickListner clickListner;

    public DashboardItem(Object icon, String label, OnClickListner clickListner) {
        this.icon = icon;
        this.label = label;
        this.clickListner = clickListner;
    }

    public Object getIcon() {
        return icon;
    }

    public String getlabel() {
        return label;
    }

    public OnClickListner getClickListner() {
        return clickListner;
    }

    /**
     * What a tap on the tile does.
     */
    public static class OnClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
