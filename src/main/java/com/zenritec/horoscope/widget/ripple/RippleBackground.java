/*
 * Draws a fading focus circle for the ripple owner. enter and exit animate an opacity between 0
 * and 1 over 200 ms, or enter sets it at once when told to skip the animation, and each step asks
 * the owner to redraw. draw paints a circle of targetRadius at the canvas origin, with the paint's
 * alpha scaled by that opacity.
 */
package com.zenritec.horoscope.widget.ripple;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The focus shade behind the waves: a circle over the whole bounds that fades in and out.
 */
class RippleBackground {

    private final RippleEffect owner;
    private final Rect bounds;
    /**
     * -1 means no fixed radius, so the radius follows the bounds instead.
     */
    private int fixedRadius = -1;
    private float targetRadius;
    private float opacity;
    private ValueAnimator animator;

    RippleBackground(RippleEffect owner, Rect bounds) {
        this.owner = owner;
        this.bounds = bounds;
    }

    void setup(int maxRadius, float density) {
        fixedRadius = maxRadius;
        onBoundsChange();
    }

    void onBoundsChange() {
        // Without a fixed radius the circle reaches the bounds' corners from the centre: for
        // 200x100 bounds this is hypot(100, 50), about 111.8.
        targetRadius = fixedRadius >= 0 ? fixedRadius
                : (float) Math.hypot(bounds.width() / 2f, bounds.height() / 2f);
    }

    void enter(boolean skipAnim) {
        fadeTo(1f, skipAnim ? 0 : 200);
    }

    void exit() {
        fadeTo(0f, 200);
    }

    private void fadeTo(float target, long duration) {
        // Cancelling first lets a new fade start from the current opacity, so an exit during an
        // enter fades from wherever the enter had reached.
        if (animator != null) {
            animator.cancel();
        }
        if (duration == 0) {
            opacity = target;
            owner.invalidateCallback();
            return;
        }
        animator = ValueAnimator.ofFloat(opacity, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                opacity = (float) animation.getAnimatedValue();
                owner.invalidateCallback();
            }
        });
        animator.start();
    }

    boolean shouldDraw() {
        return opacity > 0f;
    }

    boolean isVisible() {
        return opacity > 0f || (animator != null && animator.isRunning());
    }

    void draw(Canvas c, Paint p) {
        int alpha = p.getAlpha();
        // The paint is shared, so its alpha is scaled only for this circle and then put back. For
        // example, alpha 200 at opacity 0.5 draws at 100.
        p.setAlpha((int) (alpha * opacity));
        c.drawCircle(0f, 0f, targetRadius, p);
        p.setAlpha(alpha);
    }
}
