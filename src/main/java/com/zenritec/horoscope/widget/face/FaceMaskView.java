/*
 * Covers the whole view with a translucent dim layer that has a rectangular hole cut out, the
 * window the face should fill. The hole's top, width, height and the dim colour come from styled
 * attributes, with screen-based defaults. onSizeChanged places the hole, onDraw paints around it,
 * and getMaskRect hands the same rectangle to callers.
 */
package com.zenritec.horoscope.widget.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceMaskView extends View {

    private int maskTop;
    private int maskWidth;
    private int maskHeight;

    private Rect maskRect = new Rect();

    // 蒙版颜色
    private int maskColor;

    private Paint maskPaint = new Paint();

    private int viewWidth;
    private int viewHeight;

    private Path maskPath = new Path();

    public FaceMaskView(Context context) {
        this(context, null);
    }

    public FaceMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.FacePhotoScanAttr);
        // Attribute indexes 4, 5 and 6 give the hole's top, width and height; index 0 gives the
        // dim colour.
        maskTop = a.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.dv));
        maskColor = a.getColor(0, Color.parseColor("#7f000000"));

        int defaultWidth = (int) (ScreenUtils.screenWidth * 0.8055556F);

        maskWidth = a.getDimensionPixelSize(5, defaultWidth);
        // Width and height fall back to the same screen-based value, so the default hole is
        // square.
        maskHeight = a.getDimensionPixelSize(6, defaultWidth);

        a.recycle();

        initPaint();
    }

    private void initPaint() {
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(maskColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        // The hole is centred horizontally and its top stays fixed: a 1080 px view and an 870 px
        // hole give left 105 and right 975.
        maskRect.left = (this.viewWidth - maskWidth) / 2;
        maskRect.right = maskRect.left + maskWidth;
        maskRect.top = maskTop;
        maskRect.bottom = maskRect.top + maskHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        // The outer rectangle is traced down, across and up, the opposite turn to the clockwise
        // inner rectangle. Under the path's default winding fill the two cancel inside the inner
        // rectangle, which stays unpainted; tracing both the same way would fill the hole.
        maskPath.moveTo(0, 0);
        maskPath.rLineTo(0, viewHeight);
        maskPath.rLineTo(viewWidth, 0);
        maskPath.rLineTo(0, -viewHeight);
        maskPath.close();

        maskPath.addRect(maskRect.left, maskRect.top, maskRect.right, maskRect.bottom, Path.Direction.CW);

        canvas.drawPath(maskPath, maskPaint);
    }

    /**
     * Returns the live rectangle that onSizeChanged rewrites and onDraw reads, so any change a
     * caller makes alters the drawn hole.
     */
    public Rect getMaskRect() {
        return maskRect;
    }
}
