/*
 * Lays out one TextView per title in a row, all with the same fixed width, and follows a
 * ViewPager. setTabs builds the tabs and setupWithViewPager registers a page listener. Each scroll
 * callback recolors the tab titles, scrolls the strip to keep three tabs in view and moves the
 * indicator, which dispatchDraw paints on top of the children. A right-to-left flag, read once
 * from the app, mirrors the click mapping, the scrolling and the indicator math. setTabMode must
 * run before setTabs, because setTabs copies tabWidth into the tabs' layout params.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.ColorEvaluator;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

/**
 * Tab strip bound to a ViewPager, with a sliding indicator and tab title colors
 * blended by the swipe progress.
 */
@ViewPager.DecorView
public class TabLayout extends LinearLayout {

    private boolean isRtl = false;
    /**
     * Defaults in pixels, replaced by dimension attributes in initAttributes when they are set.
     */
    private float indicatorWidth = 108;
    private float indicatorHeight = 6;
    private int indicatorColor = 0xFFFFFFFF;
    private float bottomPadding = 2;
    private int unselectedColor = 0x4CFFFFFF;
    private int textColor = 0x4CFFFFFF;
    private int selectedTextColor = 0xFFFFD803;
    private float textSize = 13;

    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Indicator offset in view coordinate, depends on swipe progress between two tabs.
     */
    private float indicatorOffset;
    /**
     * Width of every tab. The default is a third of the screen less 10 dp, so three tabs fit
     * across it.
     */
    private int tabWidth;
    /**
     * Reset by setTabs to the number of titles. The strip scrolls only when this is greater than
     * 3.
     */
    private int tabCount = 4;
    private ViewPager viewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        tabWidth = ScreenUtils.screenWidth / 3 - ScreenUtils.dpToPx(10);
        setBackgroundColor(ContextCompat.getColor(context, R.color.bi));
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.TabLayout);
        // Indexes 16, 17, 19 and 23 of the styleable array give the indicator width and height,
        // the bottom margin and the text size. The colors below come from resources whatever the
        // attributes say.
        indicatorWidth = attributes.getDimension(16, indicatorWidth);
        indicatorHeight = attributes.getDimension(17, indicatorHeight);
        bottomPadding = attributes.getDimension(19, bottomPadding);
        textSize = attributes.getDimension(23, textSize);

        indicatorColor = ContextCompat.getColor(context, R.color.c1);
        unselectedColor = ContextCompat.getColor(context, R.color.hb);
        textColor = ContextCompat.getColor(context, R.color.c0);
        selectedTextColor = ContextCompat.getColor(context, R.color.c0);
        attributes.recycle();
        // Read once here and used by all later click, scroll and indicator calculations.
        isRtl = HoroscopeApp.isRtl();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        indicatorPaint.setColor(unselectedColor);

        indicatorPaint.setColor(indicatorColor);
        // Centred under the first tab plus the swipe offset, in content coordinates, so scrollTo
        // moves it along with the tabs. For example, tabWidth 100 and offset 150 centre it at x =
        // 200.
        float startX = tabWidth / 2 + indicatorOffset;
        canvas.drawRect(startX - indicatorWidth / 2, getHeight() - indicatorHeight, startX + indicatorWidth / 2, getHeight(), indicatorPaint);
    }


    /**
     * Mode 0 keeps three tabs across the screen, mode 1 splits the screen evenly among i tabs, and
     * any other mode leaves tabWidth unchanged.
     */
    public void setTabMode(int i, int mode) {
        tabCount = i;
        switch (mode) {
            case 0:
                tabWidth = ScreenUtils.screenWidth / 3 - ScreenUtils.dpToPx(10);
                break;
            case 1:
                tabWidth = ScreenUtils.screenWidth / tabCount;
                break;
            default:
                break;
        }
    }

    public void setTabs(List<String> tabs) {
        tabCount = tabs.size();
        // One params object is shared by all tabs, so they all get the same width and bottom
        // margin.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.width = tabWidth;
        layoutParams.bottomMargin = (int) bottomPadding;

        for (int i = 0; i < tabs.size(); i++) {
            String tabName = tabs.get(i);
            TextView textView = new TextView(getContext());
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setText(tabName);
            textView.setGravity(Gravity.CENTER);

            // The tag holds the tab's index for the click handler.
            textView.setTag(i);
            textView.setShadowLayer(1f, 0f, 0f, ActivityCompat.getColor(getContext(), R.color.es));

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (viewPager != null) {
                        // In RTL the tabs run opposite to the pages, so tab 1 of 4 selects page 2.
                        viewPager.setCurrentItem(isRtl ? getChildCount() - position - 1 : position, true);
                    }
                }
            });

            addView(textView, layoutParams);
        }
    }

    public void setupWithViewPager(ViewPager viewPage) {
        this.viewPager = viewPage;
        this.viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView tv = (TextView) getChildAt(i);

                // The current page's tab is blended by positionOffset between the selected and
                // normal colors, and the neighbour being swiped toward (next index in LTR,
                // previous in RTL) the other way. Every other tab gets the normal color.
                if (position == i) {
                    tv.setTextColor(ColorEvaluator.evaluate(positionOffset, selectedTextColor, textColor).intValue());
                } else if (isRtl && ((position - 1) == i) || ((!isRtl) && (position + 1) == i)) {
                    tv.setTextColor(ColorEvaluator.evaluate(positionOffset, textColor, selectedTextColor).intValue());
                } else {
                    tv.setTextColor(textColor);
                }

            }
            // With more than three tabs, the strip scrolls with the swipe until the last three are
            // in view, then stays there. For example, 5 tabs of 100 px scroll to 150 at position 1
            // with offset 0.5, and to 200 from position 2 on. RTL uses negative scroll values.
            if (tabCount > 3) {
                if (isRtl) {
                    if (position >= tabCount - 3) {
                        scrollTo((int) -(tabWidth * ((childCount - 1) - position - positionOffset)), 0);
                    } else {
                        scrollTo(-tabWidth * (tabCount - 3), 0);
                    }
                } else {
                    if (position < tabCount - 3) {
                        scrollTo((int) (tabWidth * (position + positionOffset)), 0);
                    } else {
                        scrollTo(tabWidth * (tabCount - 3), 0);
                    }
                }
            }

            if (isRtl) {
                // RTL counts back from the right edge: width 400, 4 tabs of 100 px, position 1 and
                // offset 0 give 400 - 300 = 100.
                indicatorOffset = getWidth() - (tabWidth * ((childCount - position - positionOffset)));
            } else {
                // One tab width per page: position 1 with offset 0.5 and 100 px tabs gives 150.
                indicatorOffset = tabWidth * (position + positionOffset);
            }
            // Redraws so that dispatchDraw paints the indicator at the new offset.
            invalidate();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unhooks only when a pager was set: the page listener is removed and the tab click
        // listeners are cleared, so the pager stops calling into the detached view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                childAt.setOnClickListener(null);
            }
        }
    }
}
