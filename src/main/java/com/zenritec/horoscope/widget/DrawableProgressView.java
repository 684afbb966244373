/*
 * Horizontal row of dot images that grows one dot at a time on timers. startAnimation adds a dot
 * every 1500ms until dotCount - 1 dots exist, leaving the last slot empty. smoothMoveToEnd cancels
 * that timer, adds dots every 300ms until all dotCount exist, then stops and calls the listener.
 * Both timers deliver on the main thread, so dots are added there, and each keeps a Subscription
 * that the stop methods unsubscribe. dotDrawable must come from XML attributes, or construction
 * throws.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.RxUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DrawableProgressView extends LinearLayout {

    /**
     * dotCount defaults to 6. dotMargin is a dp count, default 24, that ScreenUtils.dp converts
     * each time a dot is added.
     */
    private int dotCount;
    private int dotMargin;
    private Drawable dotDrawable;

    /**
     * The newest dot view; addFirstDot and addDotWithMargin each replace it with a new ImageView.
     */
    private ImageView currentDot;

    private Subscription animSubscription;
    private Subscription moveSubscription;

    public DrawableProgressView(Context context) {
        this(context, null);
    }

    public DrawableProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        readAttributes(attrs);
        createDot();
    }

    private void createDot() {
        // A drawable is required. With null attrs, readAttributes sets none, so only XML that
        // supplies a drawable can create this view.
        if (dotDrawable == null) {
            throw new IllegalArgumentException("DrawableProgressView need to set its own Drawable");
        }

        currentDot = new ImageView(getContext());
        currentDot.setImageDrawable(dotDrawable);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.DrawableProgressView);
        dotDrawable = typedArray.getDrawable(0);
        dotCount = typedArray.getInt(1, 6);
        // Read as a plain int, not as a dimension, because it is converted with ScreenUtils.dp
        // later.
        dotMargin = typedArray.getInt(2, 24);
        typedArray.recycle();
    }

    public void startAnimation() {
        // The interval starts at 0, so the first dot appears at once. The emitted count goes
        // unused; the current child count decides each step.
        animSubscription = Observable.interval(0, 1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new RxUtils.SimpleSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        Long count = (Long) obj;

                        FaceLog.info("DrawableProgressView", "startAnimation");

                        // Example with dotCount 6: ticks at 0, 1.5, 3, 4.5 and 6s add dots 1 to 5.
                        // At 7.5s, five children equal dotCount - 1 and the timer stops.
                        if (getChildCount() == 0)
                            addFirstDot();
                        else if (getChildCount() > 0 && getChildCount() < dotCount - 1)
                            addDotWithMargin();
                        else if (getChildCount() == dotCount - 1)
                            stopAnimation();
                    }
                }
        );
    }

    public void smoothMoveToEnd(final OnMoveEndListener listener) {
        // Cancels the slow timer first, so only this faster timer adds dots from here on.
        stopAnimation();
        moveSubscription = Observable.interval(0, 300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new RxUtils.SimpleSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        Long count = (Long) obj;

                        FaceLog.info("DrawableProgressView", "smoothMoveToEnd");

                        // Continues from whatever dots already exist. Example: with 5 of 6
                        // present, the first tick adds the sixth, and the next tick 300ms later
                        // stops and calls onMoveEnd.
                        if (getChildCount() == 0)
                            addFirstDot();
                        else if (getChildCount() > 0 && getChildCount() < dotCount)
                            addDotWithMargin();
                        else if (getChildCount() == dotCount) {
                            // Unsubscribes before the callback, so no later tick adds a dot or
                            // repeats onMoveEnd.
                            stopSmoothMove();
                            if (listener != null)
                                listener.onMoveEnd();
                        }
                    }
                }
        );
    }

    private void addFirstDot() {
        currentDot = new ImageView(getContext());
        currentDot.setImageDrawable(dotDrawable);
        addView(currentDot);
    }

    private void addDotWithMargin() {
        currentDot = new ImageView(getContext());
        currentDot.setImageDrawable(dotDrawable);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        // Margin start, from API 17, is the left margin in left-to-right layouts and the right
        // margin in right-to-left ones. Older versions only get a left margin.
        if (Build.VERSION.SDK_INT >= 17)
            lp.setMarginStart(ScreenUtils.dp(dotMargin));
        else
            lp.leftMargin = ScreenUtils.dp(dotMargin);
        addView(currentDot, lp);
    }

    private void stopAnimation() {
        if (animSubscription != null && !animSubscription.isUnsubscribed())
            animSubscription.unsubscribe();
    }

    private void stopSmoothMove() {
        if (moveSubscription != null && !moveSubscription.isUnsubscribed())
            moveSubscription.unsubscribe();
    }

    /**
     * Neither timer stops by itself until its dot count is reached, so this is the way to cancel
     * both early.
     */
    public void stopAllAnimations() {
        stopAnimation();
        stopSmoothMove();
    }

    public interface OnMoveEndListener {
        void onMoveEnd();
    }
}
