/*
 * Shows a bitmap fitted to the view's width and centred vertically, with an overlay bitmap while
 * scanning, and reveals a scan-line drawable from the top down to scanY. onSizeChanged creates the
 * bounds, scales the overlay and sizes the drawable, so it must run with a non-zero size before
 * setSrcBitmap. startScanning animates scanY from 0 to the view height, redrawing each frame, and
 * calls the FilterListener when the run ends. stopScan cancels without that callback.
 */
package com.zenritec.horoscope.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PalmScanFilterView extends View {
    // view height, the full scan range
    private int viewHeight;
    // palm scan line position
    private int scanY = 0;
    private boolean scanning;

    private Path scanPath;

    private Drawable scanLine;
    private Xfermode xfermode;

    private Paint paint;
    private Paint maskPaint;

    private Rect bounds;
    private FilterListener filterListener;
    private Bitmap srcBitmap;
    private Bitmap scaledBitmap;
    /**
     * The latest scan animator; each startScan replaces it, and stopScan cancels only this one.
     */
    ValueAnimator animator;

    public PalmScanFilterView(Context context) {
        super(context);
        initPaints();
    }

    public PalmScanFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PalmScanFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLine = getResources().getDrawable(R.drawable.xy);
        // DST_OUT erases destination pixels wherever the source is drawn; onDraw uses it to cut
        // the scan line away below scanY.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        scanPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewHeight = h;

        if (w > 0 && h > 0) {
            bounds = new Rect(0, 0, w, h);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o5);
            // The overlay is stretched to the view width but keeps its own height, and onDraw
            // draws it at the top-left.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, bitmap.getHeight(), true);
            scanLine.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (srcBitmap != null) {
            canvas.drawBitmap(srcBitmap, bounds, bounds, paint);

            if (scanning) {
                // scan overlay
                canvas.drawBitmap(scaledBitmap, 0, 0, null);
            }

            // An offscreen layer, so that DST_OUT erases only the scan-line drawable and not the
            // photo or overlay beneath it.
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
            scanLine.draw(canvas);

            maskPaint.setXfermode(xfermode);

            scanPath.reset();
            scanPath.addRect(0, scanY, getWidth(), getHeight(), Path.Direction.CW);

            // The part below the scan line is removed with the PorterDuff.Mode.DST_OUT mode,
            // so only the already scanned part is left.
            canvas.drawPath(scanPath, maskPaint);

            // Clearing the mode leaves maskPaint plain for the next frame's saveLayer.
            maskPaint.setXfermode(null);
            canvas.restore();
        }
    }

    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            srcBitmap = bitmap;

            int imgWidth = srcBitmap.getWidth();
            int imgHeight = srcBitmap.getHeight();

            int imgLayoutWidth = getWidth();
            int imgLayoutHeight = getHeight();

            // Fit to width: a 540x720 image in a 1080x1920 view scales by 2 to 1440 px tall,
            // leaving 240 px above and below, so bounds become 0,240 to 1080,1680. An image taller
            // than the view makes extraPadding negative.
            float changeRate = imgLayoutWidth / (float)imgWidth;
            float realImgHeight = changeRate * imgHeight;

            int extraPadding = (int)((imgLayoutHeight - realImgHeight) / 2);

            bounds.set(0, extraPadding, imgLayoutWidth, imgLayoutHeight - extraPadding);

            invalidate();
        }
    }

    public void clearSource() {
        srcBitmap = null;
        invalidate();
    }

    public void startScanning() {
        startScan();
    }

    private void startScan() {
        scanning = true;

        /*
        Ensure that the height of the view can be scanned during scanning,
        so the animation value ranges from 0 to viewHeight.
        */
        animator = ValueAnimator.ofInt(0, viewHeight);
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // scanY is the top of the erased rect in onDraw, so the visible part of the scan
                // line grows downward as scanY rises to viewHeight.
                scanY = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after cancel, so this fires on cancel
                // too unless the listeners were removed first.
                if (filterListener != null) {
                    filterListener.onScanFinished();
                }
            }
        });

        animator.start();
    }

    public void stopScan(){
        if (animator != null){
            // Removing the listeners before cancel keeps the end callback from reporting a
            // finished scan.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public interface FilterListener {
        void onScanFinished();
    }
}
