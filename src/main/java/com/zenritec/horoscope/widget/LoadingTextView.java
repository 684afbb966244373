/*
 * Switches a label between three states: 0 shows one message, 1 clears the text and shows a
 * spinning icon, and 2 shows another message. The child views come from the XML this layout is
 * inflated from and are bound in onFinishInflate, so setState has to wait until inflation
 * finishes; before that both view fields are null. getState returns whichever value setState last
 * stored.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class LoadingTextView extends RelativeLayout {

    private TextView titleText;
    private ImageView spinnerIcon;

    /**
     * Starts at 0, but the views only reflect it after setState is called.
     */
    private int state;
    private RotateAnimation rotateAnimation;

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateState();
    }

    private void updateState() {
        // Values other than 0, 1 and 2 are stored but change nothing on screen.
        switch (state) {
            case 0:
                // Cancels and detaches any rotation so the icon stops turning before it is hidden.
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    spinnerIcon.setAnimation(null);
                }
                spinnerIcon.setVisibility(GONE);
                titleText.setText(R.string.fd);
                break;
            case 1:
                titleText.setText("");
                spinnerIcon.setVisibility(VISIBLE);
                // One full turn about the icon's centre, given as 0.5 of its own width and height.
                rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
                //动画的执行时间
                rotateAnimation.setDuration(1000);
                //动画重复执行的次数
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                //设置为true，停在动画结束时的位置
                rotateAnimation.setFillAfter(true);
                // Delays the start of the rotation by 10 milliseconds once the animation begins.
                rotateAnimation.setStartOffset(10);
                spinnerIcon.setAnimation(rotateAnimation);
                break;
            case 2:
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    spinnerIcon.setAnimation(null);
                }
                spinnerIcon.setVisibility(GONE);
                titleText.setText(R.string.zt);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so views are bound here rather than in the
        // constructors.
        bindViews();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.fr);
        spinnerIcon = (ImageView) findViewById(R.id.fs);
    }

}
