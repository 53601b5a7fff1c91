/*
 * Shows the server's notifications in a vertical RecyclerView. The empty list is bound first. The
 * hosting ActivityDrawer's loadTable callback then adds the received rows as they are, without
 * wrapping them, and tells the adapter to redraw. The host must be an ActivityDrawer or the cast
 * fails.
 */
package com.draterio.indoasian.iv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.adapter.NotificationListAdapter;
import com.draterio.indoasian.iv.model.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications: the messages of tepc_notification, as the server sends them.
 */
public class FragmentNotification extends Fragment {
    private List<Package> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_notification, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final NotificationListAdapter adapter = new NotificationListAdapter(getActivity(), notifications);
        recyclerView.setAdapter(adapter);
        ((ActivityDrawer) getActivity()).loadTable("tepc_notification", new ActivityDrawer.TableRows() {
            @Override
            public void onRows(List<Package> rows) {
                // Appends rather than replaces, so rows already in the list stay. The adapter
                // holds this same list object, so the notifyDataSetChanged call after addAll is
                // what makes the new rows visible.
                notifications.addAll(rows);
                adapter.notifyDataSetChanged();
            }
        });
        return recyclerView;
    }
}
