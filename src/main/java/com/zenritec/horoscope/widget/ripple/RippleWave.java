/*
 * Animates one touch wave. enter grows the circle over 300 ms while its centre slides from the
 * touch point to the bounds centre. exit finishes the growth while fading the circle out, then
 * asks the owner to remove the wave. Both use a decelerating 0-to-1 animator, and animate releases
 * the previous one first, so a wave never has two running. Positions are stored relative to the
 * bounds centre, so move and onBoundsChange read the current bounds.
 */
package com.zenritec.horoscope.widget.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

/**
 * One touch wave: a circle that grows from the touch point towards the bounds centre, and fades
 * out on exit. Coordinates are relative to the bounds centre, where the owner draws.
 */
class RippleWave {

    private final RippleEffect owner;
    private final Rect bounds;
    private float startX;
    private float startY;
    /**
     * -1 means no fixed radius, so the target radius follows the bounds.
     */
    private int fixedRadius = -1;
    private float targetRadius;
    /**
     * Growth fraction: 0 is at the touch point with no radius, and 1 is centred at full radius.
     */
    private float grow;
    private float opacity = 1f;
    private ValueAnimator animator;

    RippleWave(RippleEffect owner, Rect bounds, float x, float y) {
        this.owner = owner;
        this.bounds = bounds;
        move(x, y);
    }

    /**
     * A negative radius makes the wave grow to the bounds' far corners.
     */
    void setup(int maxRadius, float density) {
        fixedRadius = maxRadius;
        onBoundsChange();
    }

    void move(float x, float y) {
        startX = x - bounds.exactCenterX();
        startY = y - bounds.exactCenterY();
    }

    void onBoundsChange() {
        targetRadius = fixedRadius >= 0 ? fixedRadius
                : (float) Math.hypot(bounds.width() / 2f, bounds.height() / 2f);
    }

    void enter() {
        animate(300, null, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                grow = (float) animation.getAnimatedValue();
                owner.invalidateCallback();
            }
        });
    }

    void exit() {
        // Captured so the exit carries on the growth from where enter stopped: if enter reached
        // 0.4, exit grows from 0.4 to 1 while opacity drops from 1 to 0.
        final float startGrow = grow;
        animate(300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // release removes all listeners before cancelling, so a wave released mid-exit is
                // not removed through this listener.
                owner.removeRipple(RippleWave.this);
            }
        }, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                grow = RippleMath.lerp(startGrow, 1f, fraction);
                opacity = 1f - fraction;
                owner.invalidateCallback();
            }
        });
    }

    private void animate(long duration, AnimatorListenerAdapter endListener,
                         ValueAnimator.AnimatorUpdateListener updateListener) {
        release();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        if (endListener != null) {
            animator.addListener(endListener);
        }
        animator.start();
    }

    void draw(Canvas c, Paint p) {
        // Radius and centre both follow grow. At grow 0.5, with target 100 and a touch offset of
        // (40, -20), the circle has radius 50 at (20, -10).
        float radius = RippleMath.lerp(0f, targetRadius, grow);
        // Skips drawing before growth starts and once the wave has faded out.
        if (radius <= 0f || opacity <= 0f) {
            return;
        }
        int alpha = p.getAlpha();
        p.setAlpha((int) (alpha * RippleMath.clamp(opacity, 0f, 1f)));
        c.drawCircle(RippleMath.lerp(startX, 0f, grow), RippleMath.lerp(startY, 0f, grow), radius, p);
        p.setAlpha(alpha);
    }

    void release() {
        if (animator != null) {
            // Listeners go before cancel so that cancelling does not run the exit's end listener,
            // which would remove the wave from its owner.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
