/*
 * Shows a face photo with a scan line that sweeps down it in an endless 1.5 s loop, and tells its
 * listener the scan is done once the first full sweep has finished. The sweep length comes from
 * the measured height, so every measure pass cancels and rebuilds the animator. stopScan cancels
 * and drops the animator and hides the line; startScan shows the line and rebuilds or restarts the
 * sweep.
 */
package com.zenritec.horoscope.widget.face;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceScanLineView extends FrameLayout implements FaceScanner {

    private ImageView scanLine;
    private ImageView faceImage;
    /**
     * Extra 62 dp of travel past the view's height, so the line moves on past the bottom edge
     * before each loop.
     */
    private int lineOverflow = ScreenUtils.dpToPx(62);
    private int measuredHeight;
    private ObjectAnimator lineAnimator;

    /**
     * Set after the first callback and never cleared, so onScanCompleted fires at most once for
     * each view.
     */
    private boolean scanCompleted;

    private ScanListener scanListener;

    public FaceScanLineView(Context context) {
        this(context, null);
    }

    public FaceScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c9, this);

        scanLine = findViewById(R.id.oy);
        faceImage = findViewById(R.id.nw);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from the spec size rather than the measured result. Each measure
        // replaces the running sweep, so a new layout pass restarts it from the top and delays the
        // completion callback.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        startLineAnimation();
    }

    private void startLineAnimation() {
        if (lineAnimator != null) {
            lineAnimator.cancel();
        }
        lineAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0f, measuredHeight + lineOverflow);
        lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lineAnimator.setDuration(1500);

        lineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // A repeat means one full top-to-bottom pass has ended. A listener that was null
                // at the first repeat is called on a later repeat, because the flag is only set
                // when a call is made.
                if (scanListener != null && !scanCompleted) {
                    scanListener.onScanCompleted();
                    scanCompleted = true;
                }
            }
        });

        lineAnimator.start();
    }

    @Override
    public void setData(FacePointInfo facePoints) {
    }

    public void setBitmap(Bitmap bitmap) {
        faceImage.setImageBitmap(bitmap);
    }

    @Override
    public void stopScan() {
        if (lineAnimator != null) {
            lineAnimator.cancel();
            lineAnimator = null;
        }

        if (scanLine != null) {
            scanLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void startScan() {
        scanLine.setVisibility(View.VISIBLE);
        // stopScan() drops the animator, so build a new one in that case
        if (lineAnimator == null) {
            startLineAnimation();
        } else {
            lineAnimator.start();
        }
    }

    @Override
    public void setOnScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
