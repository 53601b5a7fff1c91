/*
 * Reads every stored tepc_agenda_mast row into a CommonModel and lists them with AgendaAdapter.
 */
package com.draterio.indoasian.iv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.adapter.AgendaAdapter;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.model.CommonModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Program guide: the rows of tepc_agenda_mast.
 */
public class FragmentAgenda extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so it is both the adapter's host and the
        // returned view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_agenda, container, false);
        ArrayList<CommonModel> agenda = new ArrayList<>();
        // The query has no ORDER BY, so items appear in the order SQLite returns them rather than
        // sorted by time.
        for (Map<String, String> row : new MyConnectionMethod(getActivity()).query("select * from tepc_agenda_mast")) {
            agenda.add(new CommonModel(row));
        }
        // The list is built once per view creation, so rows stored later show only when the view
        // is created again.
        listView.setAdapter(new AgendaAdapter(getActivity(), agenda));
        return listView;
    }
}
