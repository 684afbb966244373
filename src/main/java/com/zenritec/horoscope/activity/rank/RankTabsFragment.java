/*
 * Hosts two RankFragment tabs, created with arguments 1 and 2, in a ViewPager. A custom TabLayout
 * shows the pages with two string-resource titles. The fragment list is cleared and rebuilt on
 * every view creation, then handed to a state pager adapter that uses the child fragment manager.
 */
package com.zenritec.horoscope.activity.rank;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.widget.TabLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class RankTabsFragment extends TimedFragment{

    private List<RankFragment> fragments = new ArrayList<>(2);
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.db, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.h2);

        // Clearing the list first keeps it at exactly two fragments when the view is recreated.
        fragments.clear();
        fragments.add(RankFragment.newInstance(1));
        fragments.add(RankFragment.newInstance(2));

        List<String> titles = new ArrayList<>();
        titles.add(ResourceUtils.getString(R.string.vm));
        titles.add(ResourceUtils.getString(R.string.vx));
        // The offscreen limit equals the page count, so both tabs stay alive.
        viewPager.setOffscreenPageLimit(fragments.size());

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.h3);
        tabLayout.setTabMode(titles.size(), 1);
        tabLayout.setTabs(titles);
        tabLayout.setupWithViewPager(viewPager);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        return view;
    }

    private static class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<RankFragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<RankFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        /**
         * Returning null means the adapter saves no fragment states for the pager to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
