/*
 * Draws one filled, anti-aliased circle as a background shape. The view is kept square by
 * measuring the height with the width spec. The circle is centred on the top edge, so only its
 * lower part shows.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleShapeBgView extends View {

    private Paint paint;

    public CircleShapeBgView(Context context) {
        this(context, null);
    }

    public CircleShapeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFC000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for the height too, so the view is square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Integer math. A width of 240 gives a centre of (48, 0) and a radius of 240*17/24 = 170.
        // The circle reaches from x=-122 to x=218, so its left and upper parts fall outside the
        // view and are clipped.
        canvas.drawCircle(width / 5, 0, width * 17 / 24, paint);
    }
}
