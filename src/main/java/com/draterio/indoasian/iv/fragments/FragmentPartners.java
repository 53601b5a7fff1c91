/*
 * Hosts two swipeable pages, sponsors and organizers, under a tab strip whose tabs come from the
 * pager adapter's count and titles.
 */
package com.draterio.indoasian.iv.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draterio.indoasian.iv.R;

/**
 * Partners: the Sponsors and Organizers tabs.
 */
public class FragmentPartners extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_partners, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // Uses the child fragment manager because the pages live inside this fragment.
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already held.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the organizers page, and getCount keeps
                // positions to 0 and 1.
                return position == 0 ? new FragmentSponsors() : new FragmentOrganizers();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Sponsors" : "Organizers";
            }
        });
        ((TabLayout) v.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        return v;
    }
}
