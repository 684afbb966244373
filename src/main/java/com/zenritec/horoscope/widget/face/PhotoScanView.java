/*
 * Dims the whole view except a circular window, which can be outlined. Attributes set the mask
 * color, stroke and top margin. The circle's radius comes from the screen width, and its center is
 * horizontally centered and one radius below topMargin. The getters give callers the same circle
 * geometry.
 */
package com.zenritec.horoscope.widget.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PhotoScanView extends View {

    private int topMargin;
    private int radius;

    private Paint maskPaint = new Paint();
    private Paint strokePaint = new Paint();

    private Path maskPath = new Path();
    private Path circlePath = new Path();

    private int maskColor;
    private int strokeColor;
    private int strokeWidth;
    private int viewHeight;
    private int viewWidth;

    public PhotoScanView(Context context) {
        this(context, null);
    }

    public PhotoScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.FacePhotoScanAttr);
        // The radius is a fixed fraction of the screen width, not the view width, so it does not
        // follow the view's size.
        radius = (int) (0.40555555F * ScreenUtils.screenWidth);
        topMargin = ta.getDimensionPixelSize(4,
                getResources().getDimensionPixelSize(R.dimen.dv));
        maskColor = ta.getColor(0, Color.parseColor("#7f000000"));
        strokeColor = ta.getColor(2, Color.WHITE);
        // With the default stroke width of 0, onDraw draws no outline.
        strokeWidth = ta.getDimensionPixelSize(3, 0);
        ta.recycle();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(maskColor);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 每次绘制前清空路径，避免重复叠加
        maskPath.reset();
        circlePath.reset();

        // The rectangle runs down, right and up, turning the opposite way to the clockwise circle
        // added next. Under the default winding fill, the circle's inside is left undrawn and only
        // the area around it is dimmed.
        maskPath.moveTo(0, 0);
        maskPath.rLineTo(0, viewHeight);
        maskPath.rLineTo(viewWidth, 0);
        maskPath.rLineTo(0, -viewHeight);
        maskPath.close();

        maskPath.addCircle(viewWidth / 2, topMargin + radius, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);

        if (strokeWidth > 0) {
            circlePath.addCircle(viewWidth / 2, topMargin + radius, radius, Path.Direction.CW);
            canvas.drawPath(circlePath, strokePaint);
        }
    }

    /**
     * Uses the current width, so it matches the drawn circle only after the view has been laid
     * out.
     */
    public Point getCircleCenterPoint() {
        Point point = new Point();
        point.x = getWidth() / 2;
        point.y = topMargin + radius;
        return point;
    }

    public int getRadius() {
        return radius;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
