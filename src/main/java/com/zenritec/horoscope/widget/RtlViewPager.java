/*
 * When the pager is laid out right to left at the moment setAdapter is called, the given adapter
 * is wrapped in a reversing adapter, which puts the adapter's first page on the right. getAdapter,
 * getCurrentItem, setCurrentItem and page-change listeners translate between the adapter's
 * positions and the reversed ones, so callers never see the reversed numbering. Whether a later
 * call mirrors positions depends only on whether the current adapter is wrapped.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that puts the first page on the right in a right-to-left layout. Callers keep using
 * the adapter's own positions; the pager mirrors them on the way in and out.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Mirrors a position when the pages are reversed; mirroring twice gives the position back.
     */
    private int mirror(int position) {
        PagerAdapter adapter = super.getAdapter();
        // With 5 pages, position 0 becomes 4 and 4 becomes 0. An adapter that is not wrapped
        // passes positions through unchanged.
        return adapter instanceof ReversedAdapter ? adapter.getCount() - 1 - position : position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The layout direction is checked only here, so a direction change after the adapter is
        // set does not rewrap it.
        boolean reverse = adapter != null && isRtl();
        super.setAdapter(reverse ? new ReversedAdapter(adapter) : adapter);
        if (reverse) {
            // Opens on the adapter's first page, which comes last in reversed order. mirror
            // already sees the wrapper because super.setAdapter has run.
            super.setCurrentItem(mirror(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Returns the caller's own adapter rather than the wrapper.
        return adapter instanceof ReversedAdapter ? ((ReversedAdapter) adapter).adapter : adapter;
    }

    @Override
    public int getCurrentItem() {
        return mirror(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirror(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirror(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // In reversed order the pager scrolls from page p toward p + 1, which is the page
                // before it in adapter terms. The listener is therefore told the lower adapter
                // page, mirror(p + 1), with the remaining fraction: with 5 pages, p 1 and offset
                // 0.25 give adapter page 2 and offset 0.75.
                if (offset > 0 && RtlViewPager.super.getAdapter() instanceof ReversedAdapter) {
                    // The pixel offset is rebuilt from the page width, which is the width inside
                    // the padding plus the page margin.
                    int width = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
                    listener.onPageScrolled(mirror(position + 1), 1 - offset, (int) ((1 - offset) * width));
                } else {
                    listener.onPageScrolled(mirror(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(mirror(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Shows the pages of the wrapped adapter in reverse order.
     */
    private static class ReversedAdapter extends PagerAdapter {

        private final PagerAdapter adapter;

        ReversedAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Forwards change notices from the wrapped adapter, so the pager refreshes when the
            // caller notifies its own adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int reverse(int position) {
            return adapter.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = adapter.getItemPosition(object);
            // Negative values are the POSITION_UNCHANGED and POSITION_NONE markers, so they pass
            // through without mirroring.
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
