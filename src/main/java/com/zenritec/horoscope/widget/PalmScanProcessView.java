/*
 * Moves a palm-scan screen between numbered states by showing or hiding child views found by id in
 * onFinishInflate: a frame, a spinner with a hint, and the filter view with a guide. Entering
 * state 5 hands filterListener to the filter view and starts its scan. When that scan ends,
 * filterListener calls setState(6), which reports to the StateListener. The children must be
 * inflated, and a StateListener set, before setState is used.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PalmScanProcessView extends ConstraintLayout {
    private View frameView;
    private ImageView spinnerView;
    private PalmScanFilterView filterView;
    private TextView hintView;

    private RotateAnimation spinAnimation;

    /**
     * Current state number, starting at 1; setState stores any value first, and values other than
     * 1, 3, 5, 6 and 7 change nothing else.
     */
    private int state = 1;

    private StateListener stateListener;

    public PalmScanProcessView(Context context) {
        super(context);
    }

    public PalmScanProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PalmScanProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up once; the methods below dereference these children, so the layout must contain
        // all five ids.
        frameView = findViewById(R.id.w3);
        spinnerView = (ImageView) findViewById(R.id.w8);
        filterView = (PalmScanFilterView) findViewById(R.id.w2);
        hintView = (TextView) findViewById(R.id.w7);
        guideView = findViewById(R.id.w1);
    }

    public void setState(int toState)   {
        state = toState;
        switch (state)  {
            case 1:
                applyVisibility(true, false, false);
                filterView.clearSource();
                break;
            case 3:
                applyVisibility(false, true, true);
                startSpin();
                break;
            case 5:
                applyVisibility(false, false, true);
                if (filterView != null) {
                    filterView.setFilterListener(filterListener);
                    filterView.startScanning();
                }
                break;
            case 6:
                // Reached from filterListener when a scan ends, and needs stateListener to be set
                // by then.
                stateListener.onScanComplete();
                break;
            case 7:
                applyVisibility(false, false, true);
                break;
            default:
                break;
        }
    }

    public void stopProcessing(){
        // Cancels the scan without its end callback, so state 6 is not reached, and stops the
        // spinner.
        filterView.stopScan();
        spinnerView.clearAnimation();
    }

    public int getState() {
        return state;
    }

    /**
     * Created with the view and passed to filterView each time state 5 is entered; it turns scan
     * completion into state 6.
     */
    private PalmScanFilterView.FilterListener filterListener = new PalmScanFilterView.FilterListener() {
        @Override
        public void onScanFinished() {
            setState(6);
        }
    };

    public void setFilterSrcBitmap(Bitmap bitmap)   {
        if (filterView != null) {
            filterView.setSrcBitmap(bitmap);
        }
    }

    private void applyVisibility(boolean isGuideShow, boolean isSpinShow, boolean isScanShow) {
        if (isGuideShow) {
            frameView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps views in the layout, so filterView keeps the measured size that
            // getPalmFrameSize and the photo-size getters read while it is hidden.
            frameView.setVisibility(INVISIBLE);
        }

        if (isSpinShow) {
            // The spinner and the hint share one flag.
            startSpin();
            hintView.setVisibility(VISIBLE);
        } else {
            stopSpin();
            hintView.setVisibility(INVISIBLE);
        }

        if (isScanShow) {
            filterView.setVisibility(VISIBLE);
            guideView.setVisibility(VISIBLE);
        } else {
            filterView.setVisibility(INVISIBLE);
            guideView.setVisibility(INVISIBLE);
        }
    }

    private void startSpin() {
        if (spinAnimation == null) {
            // One full turn per second about the view's centre, repeating forever at constant
            // speed; it is built once and reused.
            spinAnimation = new RotateAnimation(0F, 360F
                    , Animation.RELATIVE_TO_SELF, .5F, Animation.RELATIVE_TO_SELF, .5F);
            spinAnimation.setDuration(1000);
            spinAnimation.setRepeatCount(Animation.INFINITE);
            spinAnimation.setInterpolator(new LinearInterpolator());
        }
        // Clearing first restarts the turn from 0 degrees.
        spinnerView.clearAnimation();
        spinnerView.startAnimation(spinAnimation);
        spinnerView.setVisibility(View.VISIBLE);
    }

    private void stopSpin() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        spinnerView.clearAnimation();
        spinnerView.setVisibility(View.INVISIBLE);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int[] getPalmFrameSize() {
        // Returns filterView's measured width and height as a new array.
        return new int[]{filterView.getMeasuredWidth(), filterView.getMeasuredHeight()};
    }

    public int[] getPalmFrameLocation() {
        // A new {0, 0} array on every call, not the view's position on screen.
        return new int[]{0,0};
    }

    public int getFilterPhotoWidth() {
        return filterView.getMeasuredWidth();
    }

    public int getFilterPhotoHeight() {
        return filterView.getMeasuredHeight();
    }

    private View guideView;

    public interface StateListener{
        void onScanComplete();
    }

}
