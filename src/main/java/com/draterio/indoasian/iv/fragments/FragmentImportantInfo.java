/*
 * Shows the important-information contacts in a list. The view is returned empty. Rows arrive
 * later through the hosting drawer activity's loadTable callback, where each is wrapped as a
 * CommonModel and appended to the list the adapter was given. The host must be an ActivityDrawer,
 * or the cast throws ClassCastException.
 */
package com.draterio.indoasian.iv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.activities.ActivityDrawer;
import com.draterio.indoasian.iv.adapter.ImportantInfoAdapter;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.model.Package;

import java.util.ArrayList;
import java.util.List;

/**
 * Important information: the contacts of tepc_important_info, as the server sends them.
 */
public class FragmentImportantInfo extends Fragment {
    private ArrayList<CommonModel> contacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_important_info, container, false);
        final ImportantInfoAdapter adapter = new ImportantInfoAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);
        ((ActivityDrawer) getActivity()).loadTable("tepc_important_info", new ActivityDrawer.TableRows() {
            @Override
            public void onRows(List<Package> rows) {
                for (Package row : rows) {
                    contacts.add(new CommonModel(row));
                }
                // Without this call the list keeps drawing its old count. It comes after the loop
                // so that one redraw covers the whole batch of rows.
                adapter.notifyDataSetChanged();
            }
        });
        return listView;
    }
}
