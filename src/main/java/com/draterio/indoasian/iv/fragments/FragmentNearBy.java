/*
 * Builds an expandable list of nearby places from the local tepc_near_by table, with one group per
 * nb_category. The query runs inside onCreateView, before the view is returned. Its rows are split
 * into an ordered list of group names and a map from each name to its places, and both go to the
 * adapter.
 */
package com.draterio.indoasian.iv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.adapter.NearByAdapter;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.model.CommonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nearby places, grouped under their category.
 */
public class FragmentNearBy extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView listView = (ExpandableListView) inflater.inflate(R.layout.fragment_nearby, container, false);
        List<String> header = new ArrayList<>();
        HashMap<String, List<CommonModel>> child = new HashMap<>();
        for (Map<String, String> row : new MyConnectionMethod(getActivity())
                .query("select * from tepc_near_by ORDER BY nb_category ASC")) {
            String category = row.get("nb_category");
            // The first row of a category creates its group. Because the query sorts by
            // nb_category ascending, the groups come out alphabetical, for example Hotels then
            // Restaurants. Places keep the query order within each group.
            if (!child.containsKey(category)) {
                header.add(category);
                child.put(category, new ArrayList<CommonModel>());
            }
            child.get(category).add(new CommonModel(row));
        }
        listView.setAdapter(new NearByAdapter(getActivity(), header, child));
        return listView;
    }
}
