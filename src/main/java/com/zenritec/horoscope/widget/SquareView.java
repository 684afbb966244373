/*
 * Measures itself as a square whose side is the smaller of the two offered sizes, so 300 x 200
 * gives 200 x 200. The measure modes are not consulted.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareView extends View {
    public SquareView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(
            int widthMeasureSpec,
            int heightMeasureSpec
    ) {
        int s = Math.min(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
        setMeasuredDimension(s, s);
    }
}
