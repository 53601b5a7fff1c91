/*
 * Shows the About text and image from the stored tepc_common_content_mast row whose ccm_menu_id is
 * "1". When no such row exists, the layout keeps its defaults.
 */
package com.draterio.indoasian.iv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.database.MyConnectionMethod;
import com.draterio.indoasian.iv.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * About us: the text and image of the common-content row with ccm_menu_id 1.
 */
public class FragmentAboutIEBF extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        // The id is bound as the string "1", which matches the TEXT column.
        List<Map<String, String>> rows = new MyConnectionMethod(getActivity())
                .query("select ccm_desc, ccm_url from tepc_common_content_mast where ccm_menu_id = ?", "1");
        // Only the first matching row is used; with no match, both views keep what the layout
        // sets.
        if (rows.size() > 0) {
            ((TextView) v.findViewById(R.id.tvAbout)).setText(Html.fromHtml(rows.get(0).get("ccm_desc")));
            // ccm_url is treated as an image URL and loaded with ImageLoader.
            new ImageLoader(getActivity()).DisplayImage(rows.get(0).get("ccm_url"), (ImageView) v.findViewById(R.id.ivAbout));
        }
        return v;
    }
}
