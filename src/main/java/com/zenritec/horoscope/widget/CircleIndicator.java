/*
 * Page indicator dots for a ViewPager: a row of small rounded squares, one per adapter page, plus
 * a wider highlighted pill that stretches and slides as the pager scrolls. setViewPager attaches a
 * page listener whose onPageScrolled stores the offset and shape, and onDraw paints them. The
 * listener is removed on detach. Nothing is drawn until a pager with an adapter is set.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class CircleIndicator extends View {
    private Paint paint;
    private RectF normalRect;
    private RectF selectedRect;

    private int gapWidth;
    private int dotSpacing;
    private int dotSize;
    private int radius;
    private float offset;
    private int currentPosition;

    private ViewPager viewPager;
    private PageListener pageListener;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gapWidth = ScreenUtils.dpToPx(10);
        dotSize = ScreenUtils.dpToPx(6);
        // Each dot slot is one dot plus a 10dp gap, and the highlight pill is one slot wide at
        // rest.
        dotSpacing = dotSize + gapWidth;
        radius = ScreenUtils.dpToPx(5);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        int count = viewPager.getAdapter().getCount();
        // Centres the row on slot width times page count, e.g. with a 16dp slot and 5 pages the
        // row is 80dp and starts half the leftover width in.
        int left = (getWidth() - dotSpacing * count) / 2;
        canvas.translate(left, getHeight() / 2);
        paint.setColor(getResources().getColor(R.color.f_));
        for (int i = 0; i < count; i++) {
            canvas.drawRoundRect(normalRect, radius, radius, paint);
            canvas.translate(dotSpacing, 0);
            // An extra gap follows the current page's dot, so the later dots shift right and leave
            // room for the wider pill.
            if (i == currentPosition) {
                canvas.translate(gapWidth, 0);
            }
        }
        canvas.restore();

        // Drawn after restore, so the pill starts again from the row's left edge plus the scroll
        // offset and lands over the current dot.
        canvas.translate(left + offset, getHeight() / 2);
        paint.setColor(getResources().getColor(R.color.f9));
        canvas.drawRoundRect(selectedRect, radius, radius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        pageListener = new PageListener();
        this.viewPager.addOnPageChangeListener(pageListener);
        normalRect = new RectF(0, 0, dotSize, dotSize);
        selectedRect = new RectF(0, 0, dotSpacing, dotSize);
        invalidate();
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            offset = dotSpacing * (position);
            selectedRect.set(0, 0, dotSpacing, dotSize);
            currentPosition = position;
            // Below half a page the pill grows rightward, e.g. offset 0.25 gives width 1.5 slots;
            // past half its left edge follows, e.g. 0.75 gives left 0.5 and right 2 slots.
            if (positionOffset > 0.5) {
                selectedRect.set(dotSpacing * (2 * positionOffset - 1), 0, dotSpacing * 2, dotSize);
            } else {
                selectedRect.set(0, 0, dotSpacing * (1 + 2 * positionOffset), dotSize);
            }
            invalidate();
        }
    }
}
