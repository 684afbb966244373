/*
 * Hosts the five forecast pages, ForecastFragment types 1 to 5, in a ViewPager linked to a tab
 * strip, and reports tab views and page changes to statistics. In a right-to-left layout the pager
 * order is mirrored: pager position p stands for logical index size - 1 - p, and currentIndex, the
 * page listener and the pager adapter all convert between the two. selectTab may run before the
 * view exists, in which case its index is stored and applied when the pager is set up. onCreate
 * must set reversed before onCreateView builds the pager.
 */
package com.zenritec.horoscope.activity.forecast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.widget.TabLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class ForecastTabsFragment extends TimedFragment {

    //View
    private View rootView;
    private ViewPager viewPager;

    //Data
    private List<String> titles;
    /**
     * Logical page order, shared by reference with TabsPagerAdapter; titles uses the same order.
     */
    private List<ForecastFragment> fragments = new ArrayList<>(5);
    /**
     * Logical index of the wanted page, 0 to 4, whatever the layout direction.
     */
    private int currentIndex;
    private boolean reversed = false;


    /**
     * Reports the logical index, not the pager position; in right-to-left with five pages,
     * position 0 is reported as 4.
     */
    private ViewPager.OnPageChangeListener pageListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            trackPageSelected("f000_forecast",
                    reversed ? fragments.size() - position - 1 : position);
            RateDialogHelper.markFortuneInteraction();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment; setupViewPager and selectTab rely on it already being set.
        reversed = HoroscopeApp.isRtl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cw, container, false);
        setupViews();

        return rootView;
    }

    /**
     * loadTabs must run first, since setupViewPager reads fragments and titles.
     */
    private void setupViews() {
        loadTabs();
        setupViewPager();
        trackTabView();
    }

    /**
     * The first showing is already counted in setupViews, so only a return from hidden is counted
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragment shown again
        if (!hidden) trackTabView();
    }

    private void trackTabView() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_horoscope_tab")
                .upload();
        AppsFlyerStatistic.create("horoscope_tab_view").track();
    }

    private void setupViewPager() {
        viewPager = rootView.findViewById(R.id.h2);
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), fragments, reversed));
        viewPager.addOnPageChangeListener(pageListener);
        // A limit equal to the page count keeps every page and its list created, so each
        // ForecastFragment's visibility check decides when its cards are shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Converts the stored logical index to a pager position; with five pages in right-to-left,
        // index 1 becomes position 3.
        viewPager.setCurrentItem(
                reversed ? fragments.size() - currentIndex - 1 : currentIndex,
                true);
        TabLayout tabLayout = rootView.findViewById(R.id.h3);
        tabLayout.setTabs(titles);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadTabs() {
        // Clearing first keeps a repeated onCreateView from appending a second set of five pages.
        fragments.clear();
        //Add the five forecast pages
        fragments.add(ForecastFragment.newInstance(1));
        fragments.add(ForecastFragment.newInstance(2));
        fragments.add(ForecastFragment.newInstance(3));
        fragments.add(ForecastFragment.newInstance(4));
        fragments.add(ForecastFragment.newInstance(5));


        //Tab titles
        titles = new ArrayList<>();
        // Titles are in the same order as fragments, one per page type 1 to 5.
        titles.add(ResourceUtils.getString(R.string.z9));
        titles.add(ResourceUtils.getString(R.string.zc));
        titles.add(ResourceUtils.getString(R.string.a09));
        titles.add(ResourceUtils.getString(R.string.ow));
        titles.add(ResourceUtils.getString(R.string.a0d));
    }

    /**
     * Maps tab numbers 1 to 5 to indexes 0 to 4; any other number keeps the previous index.
     */
    public void selectTab(int tab) {
        switch (tab) {
            case 1:
                currentIndex = 0;
                break;
            case 2:
                currentIndex = 1;
                break;
            case 3:
                currentIndex = 2;
                break;
            case 4:
                currentIndex = 3;
                break;
            case 5:
                currentIndex = 4;
                break;
        }
        // Without a pager yet, the index waits for setupViewPager to apply it.
        if (viewPager != null)
            viewPager.setCurrentItem(reversed ? fragments.size() - currentIndex - 1 : currentIndex);
    }

    private void trackPageSelected(String pageName, int position) {
        StatisticsUploader.getInstance()
                .newBuilder(pageName)
                .setValue(String.valueOf(position))
                .upload();
    }

    /**
     * Serves the shared fragment list in pager order, mirroring it when reversed is set.
     */
    private static class TabsPagerAdapter extends FragmentPagerAdapter {

        private List<ForecastFragment> fragments;
        private boolean reversed;

        TabsPagerAdapter(FragmentManager fm,
                         List<ForecastFragment> fragments,
                         boolean reversed) {
            super(fm);
            this.fragments = fragments;
            this.reversed = reversed;
        }

        /**
         * With five pages in right-to-left, position 0 returns fragments[4], the type-5 page.
         */
        @Override
        public Fragment getItem(int position) {
            // Pages are served in reverse order when reversed is set
            return fragments.get(reversed ? getCount() - position - 1: position);
        }

        /**
         * Returns the logical index, so FragmentPagerAdapter's per-item fragment tag stays bound
         * to the same page type in either direction.
         */
        @Override
        public long getItemId(int position) {
            return reversed ? getCount() - position - 1 : position;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

}
