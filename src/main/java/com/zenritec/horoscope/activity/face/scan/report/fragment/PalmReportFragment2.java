/*
 * Shows a palm reading report in a two-page ViewPager, with a two-tab strip and a sliding
 * indicator that map tabs to pages as isPremium dictates. The report comes from a
 * PalmScanViewModel scoped to the host activity. Each result with data is kept in report, and a
 * PalmReading also gets a new pager adapter. onSaveInstanceState writes the kept report as Gson
 * JSON, and onCreateView reads it back, so after recreation the pager can be rebuilt before the
 * view model delivers again.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.face.scan.report.FacePagerAdapter;
import com.zenritec.horoscope.activity.palm.scan.mode.ScanModes;
import com.zenritec.horoscope.engine.viewmodel.PalmScanViewModel;
import com.zenritec.horoscope.entity.model.horoscope.PalmReading;
import com.zenritec.horoscope.entity.model.horoscope.ScanItemBase;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PalmReportFragment2 extends ReportBaseFragment {
    private int scanType;
    private boolean isPremium;

    private LinearLayout tabStrip;
    private View indicator;
    private View selectedTab;
    private View resultView;

    private ScanItemBase report;
    private ViewPager viewPager;

    /**
     * Maps the clicked view's id to a page, flipped when isPremium is set. A click on the selected
     * tab is ignored, and the highlight changes only through onPageSelected.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v != selectedTab) {
                switch (v.getId()) {
                    case R.id.as:
                        viewPager.setCurrentItem(isPremium ? 1 : 0);
                        break;
                    case R.id.au:
                        viewPager.setCurrentItem(isPremium ? 0 : 1);
                        break;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            // With isPremium, page 0 gives tab 1 and page 1 gives tab 0.
            int tabIndex = isPremium ? 2 - page - 1 : page;
            selectTab(tabIndex);
        }

        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            // Reverse page order for right-to-left layouts
            if(isPremium) {
                // Example: page 0 with offset 0.25 becomes tab 0 with offset 0.75, so the
                // indicator is three quarters of the way toward tab 1. Page 1 with offset 0
                // becomes tab 0 with offset 0.
                float layoutOffset = 1 - (float) page;
                page = (int) (layoutOffset - positionOffset);
                positionOffset = layoutOffset - positionOffset - page;
            }

            float x = 0;
            // In reversed order x tracks the tabs' right edges, shifted back by the strip width.
            // Otherwise it blends the left edges: offset 0.5 lands halfway between tab 0 and tab
            // 1.
            if(isPremium) {
                float fromLeft = getTabRight(page);
                float deltaRight = getTabRight(page + 1) - fromLeft;
                x = fromLeft + deltaRight * positionOffset - tabStrip.getWidth();
            } else {
                float fromLeft = getTabLeft(page);
                float deltaLeft = getTabLeft(page + 1) - fromLeft;
                x = fromLeft + deltaLeft * positionOffset;
            }

            indicator.setTranslationX(x);

            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            if(params != null) {
                // The width is interpolated between the two tab widths. An out-of-range next tab
                // counts as width 0.
                int currentWidth = getTabWidth(page);
                int deltaWidth = getTabWidth(page + 1) - currentWidth;
                params.width = (int) (currentWidth + deltaWidth * positionOffset);
                indicator.setLayoutParams(params);
            }
        }

        // These helpers assume exactly two tabs and return 0 outside 0..1.
        private float getTabLeft(int index) {
            float left = 0;
            if(index >= 0 && index < 2) {
                View tab = tabStrip.getChildAt(index);
                left = tab.getLeft();
            }

            return left;
        }

        private float getTabRight(int index) {
            float left = 0;
            if(index >= 0 && index < 2) {
                View tab = tabStrip.getChildAt(index);
                left = tab.getRight();
            }

            return left;
        }

        private int getTabWidth(int index) {
            int width = 0;
            if(index >= 0 && index < 2) {
                View tab = tabStrip.getChildAt(index);
                width = tab.getWidth();
            }
            return width;
        }
    };

    public static PalmReportFragment2 newInstance(boolean fromCollection, int scanType) {
        PalmReportFragment2 fragment = new PalmReportFragment2();
        Bundle args = new Bundle();
        args.putBoolean("FROM_COLLECT", fromCollection);
        // The scan type goes in through ScanModes and comes back through ScanModes.getScanMode in
        // onCreate. That value decides whether restoreReport can parse the cache.
        ScanModes.putScanMode(args, scanType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPremium = HoroscopeApp.isRtl();
        scanType = ScanModes.getScanMode(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // restoreReport calls showReport, which uses resultView and viewPager. So this runs only
        // after super.onCreateView, and those views must already be bound by then.
        restoreReport(savedInstanceState);
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d3;
    }

    @Override
    protected void setupViews() {
        resultView = rootView.findViewById(R.id.re);
        viewPager = (ViewPager) rootView.findViewById(R.id.rh);
        tabStrip = (LinearLayout) rootView.findViewById(R.id.rf);
        indicator = rootView.findViewById(R.id.rg);
        initAnimationHelper();
        // Tab 0 is highlighted at start. The pager has no adapter until a report arrives through
        // showReport.
        selectTab(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        observeViewModel();
    }

    /**
     * Inflates exactly two tabs with margins from R.dimen.dy and gives their text views the ids
     * that the click listener switches on.
     */
    private void initAnimationHelper() {
        int gap = getResources().getDimensionPixelSize(R.dimen.dy);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(int index = 0; index < 2; index ++) {
            View tab = inflater.inflate(R.layout.ed, tabStrip, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            tabStrip.addView(tab, params);
            tab.setOnClickListener(tabClickListener);
            TextView textView = (TextView) tab.findViewById(R.id.vt);
            switch (index) {
                case 0:
                    textView.setId(R.id.as);
                    textView.setText(R.string.q8);
                    break;
                case 1:
                    textView.setId(R.id.au);
                    textView.setText(R.string.q_);
                    break;
            }
        }

    }

    /**
     * Clears the old tab first, so at most one is selected. An out-of-range index leaves none
     * selected.
     */
    private void selectTab(int index) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        if (index >= 0 && index < tabStrip.getChildCount()) {
            selectedTab = tabStrip.getChildAt(index);
        } else {
            selectedTab = null;
        }

        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
    }

    private void observeViewModel() {
        assert getActivity() != null;
        // Scoping the view model to the activity lets this fragment read a result that another
        // part of the same activity stored.
        PalmScanViewModel palmScanViewModel = ViewModelProviders.of(getActivity()).get(PalmScanViewModel.class);
        LiveData<ScanItemBase> report = palmScanViewModel.getScanResult();
        // Dropping this fragment's earlier observers first means a repeated setupViews does not
        // add a second observer.
        report.removeObservers(this);
        report.observe(this, new Observer<ScanItemBase>() {
            @Override
            public void onChanged(@Nullable ScanItemBase scanItemBase) {
                // A null result or a result with null data is ignored, so the current report and
                // pager stay as they are.
                if(scanItemBase == null || scanItemBase.getData() == null) {
                    return;
                }

                // Any result with data is kept for onSaveInstanceState, but only a PalmReading is
                // shown.
                PalmReportFragment2.this.report = scanItemBase;

                if (scanItemBase instanceof PalmReading) {
                    showReport((PalmReading) scanItemBase);
                }
            }
        });
    }

    private void showReport(final PalmReading palmReading) {
        resultView.setVisibility(View.VISIBLE);
        // Each report gets a fresh adapter. The pager is then moved to the page that pairs with
        // tab 0.
        viewPager.setAdapter(new FacePagerAdapter(getChildFragmentManager(), palmReading, isPremium));
        viewPager.setCurrentItem(isPremium ? 1 : 0);
    }

    private void restoreReport(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String cache = savedInstanceState.getString("cache");
            if (cache != null) {
                ScanItemBase report = null;
                Class<? extends ScanItemBase> scanClass = null;
                // Only scan type 0 has a class to parse into. For any other type the cache is left
                // unread.
                if(scanType == 0) {
                    scanClass = PalmReading.class;
                }

                if(scanClass != null) {
                    try {
                        Gson gson = new Gson();
                        // Parses the JSON that onSaveInstanceState wrote under "cache". On a
                        // JsonSyntaxException the trace is printed, and report and the pager stay
                        // untouched.
                        report = gson.fromJson(cache, scanClass);
                        this.report = report;
                        if(report instanceof PalmReading) {
                            showReport((PalmReading) this.report);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written while no report has arrived, so restoreReport finds no "cache" key
        // and skips.
        if(report != null) {
            Gson gson = new Gson();
            outState.putString("cache", gson.toJson(report));
        }
    }
}
