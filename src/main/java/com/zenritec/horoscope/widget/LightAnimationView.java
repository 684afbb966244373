/*
 * Draws one bitmap at a horizontal offset, but only while the running flag is set and canDraw
 * confirms the bitmap is loaded, not recycled and of non-zero size. The bitmap is decoded once in
 * the constructor. A Handler holds restartRunnable, which restarts the animator only while running
 * is still true. stopAnimation clears the flag, ends the animator and drops pending handler work,
 * and detaching from the window also recycles the bitmap.
 */
package com.zenritec.horoscope.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class LightAnimationView extends View {

    private long loopDelay;


    private int offsetX;

    private boolean running;

    private int bitmapWidth;
    private int bitmapHeight;

    private long firstDelay;

    public LightAnimationView(Context context) {
        this(context, null, 0);
    }

    public LightAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both delays are fixed here to 1500 and 2000 for every instance.
        firstDelay = 1500;
        loopDelay = 2000;
        loadBitmap();
    }

    private Bitmap bitmap;
    private void loadBitmap() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.m9);
        // decodeResource gives null when the resource cannot be decoded; the sizes then stay 0,
        // which canDraw treats as nothing to draw.
        if(bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
    }

    private ValueAnimator animator;

    public void stopAnimation() {
        running = false;
        if(animator != null) {
            animator.end();
        }
        // A null token removes every pending callback and message on this handler, including any
        // queued restartRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        // Recycling frees the pixel memory; since the bitmap is only decoded in the constructor, a
        // view attached again afterwards draws nothing, because canDraw checks isRecycled.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private Handler handler = new Handler();
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the runnable runs, because it may have been queued before stopAnimation
            // cleared the flag.
            if(!running) {
                return;
            }
            if(animator != null) {
                animator.start();
            }
        }
    };

    private boolean canDraw() {
        return running && bitmap != null && !bitmap.isRecycled() && bitmapWidth > 0 && bitmapHeight > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(canDraw()) {
            // Drawn at offsetX horizontally and at the top edge, with no Paint.
            canvas.drawBitmap(bitmap, offsetX, 0, null);
        }
    }
}
