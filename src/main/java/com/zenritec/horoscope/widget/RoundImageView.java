/*
 * Clips everything the view draws, background included, to a rectangle whose corner radius is
 * given in pixels. When the radius is zero or less, the view draws normally.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose background and image are clipped to a rectangle with round corners.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Overriding draw rather than onDraw means the background is clipped as well as the image.
     */
    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt on every draw so that it follows any change in the view's size.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from affecting what the parent draws
        // after this view.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
