/*
 * Draws a bitmap that turns about the view's centre: each onDraw rotates the canvas a further 10
 * degrees and calls invalidate to request the next frame. The image defaults to a decoded resource
 * and is replaced by the attribute's drawable when one is given, and the view measures itself to
 * twice the image in each dimension. setVisibilityState shows the view at once, or fades it to
 * transparent and then hides it.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.res.StyleableAttrs;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * //---------------------------------------
 * //
 * //图片旋转动画
 * //实现旋转：利用Canvas 旋转画布,并在onDraw不断刷新
 * //---------------------------------------
 */
public class LoadingView extends View {
    /**
     * Decoded during field initialisation, before the constructor body runs, so it remains the
     * image whenever the attribute gives none.
     */
    private Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.rp);
    private int rotation;
    private boolean spinning;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.FaceLoadingView);
        // The cast requires the attribute drawable to be a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) typedArray.getDrawable(0);
        if (drawable != null) {
            image = drawable.getBitmap();
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: a 40x30 image always measures 80x60, whatever size the
        // parent offers.
        setMeasuredDimension(image.getWidth() * 2, image.getHeight() * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotate Canvas
        int degree = rotation % 360;
        canvas.rotate(degree, getWidth() / 2, getHeight() / 2);
        rotation += 10;
        // Offsetting by half the image size puts the image's centre at the view's centre, because
        // the view is twice the image size: for a 40-wide image, 20 + 20 = 40, the middle of an
        // 80-wide view.
        canvas.drawBitmap(image, image.getWidth() / 2, image.getHeight() / 2, null);
        // With spinning set, the loop stops on a frame whose angle is 0, that is after a full
        // turn; otherwise invalidate keeps it redrawing without end.
        if (spinning && degree == 0) {
            return;
        }
        invalidate();
    }


    public void setVisibilityState(boolean state) {
        if (state) {
            // Cancelling a running fade also drops its end action, so the fade cannot hide the
            // view again after it has been shown.
            ViewCompat.animate(LoadingView.this).cancel();
            setAlpha(1.0f);
            setVisibility(VISIBLE);
        } else {
            // hides
            ViewCompat.animate(LoadingView.this).alpha(0f).
                    withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(GONE);
                        }
                    }).start();
        }
    }
}
