/*
 * Draws one filled shape across its bounds, chosen by a styled attribute. A value of 1 (the
 * default) gives a triangle with its base on the bottom edge and its apex at the top centre, 2
 * gives a half disc hanging from the top edge, and any other value draws nothing. The size is
 * cached in onSizeChanged, and one Paint and Path are built in the constructor and reused on every
 * draw.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.res.StyleableAttrs;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SpecialShapeView extends View {

    private int fillColor;
    private int shapeType;
    private Path path;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    public SpecialShapeView(Context context) {
        this(context, null);
    }

    public SpecialShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SpecialShapeView, 0, 0);
        // Attribute index 0 selects the shape, falling back to the triangle; index 1 is the fill
        // color.
        shapeType = a.getInteger(0, 1);
        fillColor = a.getColor(1, ContextCompat.getColor(getContext(), R.color.w));
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shapeType == 1) {
            drawTriangle(canvas);
        } else if (shapeType == 2) {
            drawSemicircle(canvas);
        }
    }

    private void drawTriangle(Canvas canvas) {
        // The shared Path keeps its previous contents, so it is reset before each trace.
        path.reset();
        path.moveTo(0, viewHeight);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(viewWidth / 2, 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawSemicircle(Canvas canvas) {
        // The oval's bounds run from -height to height, which centres it on the top edge; sweeping
        // 0 to 180 degrees draws its lower half. For example, 100 x 50 gives bounds (0, -50, 100,
        // 50).
        RectF arc = new RectF(0, -viewHeight, viewWidth, viewHeight);
        canvas.drawArc(arc, 0, 180, true, paint);
    }
}
