package com.zenritec.horoscope.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size in pixels between the rows of a vertical list. The first row gets
 * no gap above it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : spacing;
    }
}
