/*
 * A ViewPager that ignores touch input, so pages change only through goPrevious, goNext or
 * selectPage. Both touch methods return false: it never intercepts touches from its children and
 * never consumes a touch itself, so unhandled touches pass back up to the parent.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    // 设置ViewPager不可滑动
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean goPrevious() {
        int lastPage = getCurrentItem();
        // The first page has nothing before it, so false is returned and the page is left as it
        // is.
        if (lastPage == 0) {
            return false;
        }
        setCurrentItem(lastPage - 1);
        return true;
    }

    public void selectPage(int page){
        setCurrentItem(page);
    }


    public boolean goNext() {
        int currentPage = getCurrentItem();
        // Without an adapter, or already on the last page, false is returned; with three pages,
        // page 2 is the last one.
        if (getAdapter() == null || currentPage == getAdapter().getCount() - 1) {
            return false;
        }
        setCurrentItem(currentPage + 1);
        return true;
    }

}
