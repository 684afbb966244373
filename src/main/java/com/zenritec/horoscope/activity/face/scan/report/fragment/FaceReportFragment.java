/*
 * Shows a face scan report as a two-page ViewPager, with a two-tab strip above it and an indicator
 * that slides under the tabs. onCreate reads the scan and face models from the arguments and sets
 * isPremium from HoroscopeApp.isRtl(). setupViews then builds the pager adapter and the tabs, and
 * asks the presenter to load the report. Tab clicks move the pager, and the page listener moves
 * the tab highlight and the indicator, which keeps the strip and the pager in step. With isPremium
 * set, page 1 pairs with tab 0 and page 0 with tab 1.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportPagerAdapter;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class FaceReportFragment extends ReportBaseFragment {
    private LinearLayout tabStrip;
    private View indicator;
    private View selectedTab;
    private ViewPager viewPager;

    private IFace faceInfo;
    private ScanInfo scanInfo;

    private boolean isPremium;
    private List<BaseCard> tabItems = new ArrayList<>();

    /**
     * Maps the clicked view's id to a page, and the mapping flips when isPremium is set. A click
     * on the already selected tab is ignored. The highlight is not changed here; it follows later
     * through onPageSelected.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v != selectedTab) {
                switch (v.getId()) {
                    case R.id.at:
                        viewPager.setCurrentItem(isPremium ? 1 : 0);
                        break;
                    case R.id.ar:
                        viewPager.setCurrentItem(isPremium ? 0 : 1);
                        break;
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Reverse page order for right-to-left layouts
            if(isPremium) {
                // Mirrors ViewPager's left page and offset into a tab index and offset. Example:
                // position 0 with offset 0.25 gives layoutOffset 1, index (int)0.75 = 0 and offset
                // 0.75. That puts the indicator three quarters of the way from tab 0 to tab 1.
                // Position 1 with offset 0 gives tab 0 with offset 0.
                float layoutOffset = 1 - (float) position;
                position = (int) (layoutOffset - positionOffset);
                positionOffset = layoutOffset - positionOffset - position;
            }

            float x = 0;
            // In reversed order x follows the tabs' right edges minus the strip width, so it is
            // measured back from the strip's right end. Otherwise it blends the left edges: offset
            // 0.5 puts x halfway between tab 0's left and tab 1's left.
            if(isPremium) {
                float fromLeft = getTabRight(position);
                float deltaRight = getTabRight(position + 1) - fromLeft;
                x = fromLeft + deltaRight * positionOffset - tabStrip.getWidth();
            } else {
                float fromLeft = getTabLeft(position);
                float deltaLeft = getTabLeft(position + 1) - fromLeft;
                x = fromLeft + deltaLeft * positionOffset;
            }

            indicator.setTranslationX(x);

            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            if(params != null) {
                // The width is blended the same way. At the last tab, index + 1 is out of range
                // and reads as 0, and that term drops out only when the offset is 0.
                int currentWidth = getTabWidth(position);
                int deltaWidth = getTabWidth(position + 1) - currentWidth;
                params.width = (int) (currentWidth + deltaWidth * positionOffset);
                indicator.setLayoutParams(params);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With isPremium, page 0 gives tab 1 and page 1 gives tab 0.
            int tabIndex = isPremium ? 2 - position - 1: position;
            selectTab(tabIndex);
        }

        // These helpers assume exactly two tabs and return 0 for any index outside 0..1 without
        // touching tabStrip.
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

    public static ReportBaseFragment newInstance(ScanInfo scanInfo, IFace face) {
        Bundle bundle = new Bundle();
        // Both models go under the keys that onCreate reads back.
        bundle.putParcelable("arg_scan_info", scanInfo);
        bundle.putParcelable("arg_face_shape_info", face);
        FaceReportFragment fragment = new FaceReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPremium = HoroscopeApp.isRtl();
        faceInfo = getArguments().getParcelable("arg_face_shape_info");
        scanInfo = getArguments().getParcelable("arg_scan_info");
        // The guide cards are handed to the pager adapter in setupViews.
        tabItems.addAll(RecommendCards.buildGuideCards("2"));
    }

    @Override
    protected void setupViews() {
        titleLayout = (TitleLayout) rootView.findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                presenter.onResume();
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        if(presenter.getTitleResId() != 0) {
            titleLayout.setTitle(presenter.getTitleResId());
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.rh);
        // The face model is cast to FacePerFutureResult, so any other IFace type throws
        // ClassCastException here.
        viewPager.setAdapter(new FaceReportPagerAdapter(
                getChildFragmentManager()
                , scanInfo
                , (FacePerFutureResult)faceInfo
                , tabItems
                , isPremium));
        tabStrip = (LinearLayout) rootView.findViewById(R.id.rf);
        indicator = rootView.findViewById(R.id.rg);
        initAnimationHelper();
        // Tab 0 is selected before the listener is added. For isPremium, the later move to page 1
        // passes through onPageSelected, which also gives tab 0. For page 0 the item does not
        // change, so this call is what highlights the tab.
        selectTab(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(isPremium ? 1 : 0);

        presenter.loadReport(faceInfo, scanInfo, viewPager);
    }

    /**
     * Inflates exactly two tabs with equal side margins. It gives their text views the ids that
     * the click listener switches on. The tab order here is fixed whatever isPremium is.
     */
    private void initAnimationHelper() {
        int gap = getResources().getDimensionPixelSize(R.dimen.dy);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(int index = 0; index < 2; index ++) {
            View tab = inflater.inflate(R.layout.ea, tabStrip, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            tabStrip.addView(tab, params);
            tab.setOnClickListener(tabClickListener);
            TextView textView = (TextView) tab.findViewById(R.id.vt);
            switch (index) {
                case 0:
                    textView.setId(R.id.at);
                    textView.setText(R.string.y3);
                    break;
                case 1:
                    textView.setId(R.id.ar);
                    textView.setText(R.string.y2);
                    break;
            }
        }

    }

    /**
     * Clears the old tab first, so at most one is selected. An index outside the strip leaves none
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
}
