/*
 * Extends RtlViewPager with a switch that turns swiping off and on at run time. While canSwipe is
 * false it never intercepts touches and swallows every touch it receives without moving pages;
 * while true, both touch methods defer to the parent class.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * //---------------------------------------
 * //
 * //ViewPage 禁止滑动
 * //---------------------------------------
 */
public class NonSwipeViewPager extends RtlViewPager {

    /**
     * Swiping is on until setCanSwipe(false) is called.
     */
    private boolean canSwipe = true;

    private List<ViewPager.OnPageChangeListener> pageListeners = new ArrayList<ViewPager.OnPageChangeListener>();


    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canSwipe) {
            return super.onTouchEvent(event);
        }
        // Returning true consumes the event so it does not pass up to the parent, even though the
        // pager does nothing with it.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canSwipe && super.onInterceptTouchEvent(event);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    public boolean getCanSwipe() {
        return canSwipe;
    }


}
