/*
 * A grid that owns a DashboardAdapter. Callers add tiles through addElement, and a tap on a tile
 * calls that tile's own OnClickListner with the tapped view.
 */
package com.draterio.indoasian.iv.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draterio.indoasian.iv.adapter.DashboardAdapter;

/**
 * The dashboard's grid of tiles; a tap on a tile runs that tile's listener.
 */
public class DashboardLayout extends GridView implements AdapterView.OnItemClickListener {
    private DashboardAdapter adapter;

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is created and attached once, so every tile added later goes into this grid.
        adapter = new DashboardAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void addElement(Object icon, String label, DashboardItem.OnClickListner clickListner) {
        adapter.addElement(icon, label, clickListner);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped view is passed on. A tile made with the base DashboardItem.OnClickListner
        // does nothing, because its onClick is empty.
        adapter.getItem(position).getClickListner().onClick(view);
    }
}
