/*
 * A TextView that draws a RippleEffect over itself. It feeds the effect its size as bounds, its
 * background as mask, its drawable state on every refresh and its touch points as hotspots, and it
 * redraws when the effect calls back. setEffectEnabled stops drawing, state forwarding and hotspot
 * updates together, but not size or mask updates.
 */
package com.zenritec.horoscope.widget.ripple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenritec.horoscope.res.StyleableAttrs;

public class RippleTextView extends AppCompatTextView implements RippleEffect.InvalidateCallback {

    private boolean effectEnabled = true;
    private boolean rippleEnabledAttr;
    private RippleEffect rippleEffect;

    public RippleTextView(Context context) {
        this(context, null);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initRipple();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.RippleEffect);
        // The first attribute of the styleable decides whether the ripple is clipped to a circle,
        // because initRipple passes it to setCircular. Its default is false.
        rippleEnabledAttr = ta.getBoolean(0, false);
        ta.recycle();
    }

    private void initRipple() {
        rippleEffect = new RippleEffect(getContext());
        rippleEffect.setCallback(this);
        rippleEffect.setCircular(rippleEnabledAttr);
        // Rendering is switched to a software layer, so drawing, including the circular Path clip,
        // goes through a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rippleEffect != null) {
            // The effect's bounds are the whole view, from (0, 0) to its new width and height.
            rippleEffect.setBounds(0, 0, w, h);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Any call made while the superclass constructor runs still sees rippleEffect as null, so
        // a background set at that point is not passed on as a mask.
        if (getBackground() != null && rippleEffect != null) {
            rippleEffect.setMaskDrawable(getBackground());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so if it has already pressed the view and started a wave, setHotspot
        // moves that wave. Otherwise the point is stored for the next wave.
        boolean retValue = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && rippleEffect != null && effectEnabled) {
            rippleEffect.setHotspot(x, y);
        }
        return retValue;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The ripple is drawn after the view's own onDraw content and before super.dispatchDraw,
        // so it sits over the text.
        if (rippleEffect != null && effectEnabled) {
            rippleEffect.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (rippleEffect != null && effectEnabled) {
            // Press, focus and enabled changes reach the effect only through this state refresh.
            // That is what starts and ends waves and the background.
            rippleEffect.setState(getDrawableState());
        }
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void setMask(@DrawableRes int resId) {
        rippleEffect.setMaskDrawable(getContext().getResources().getDrawable(resId));
    }

    @Override
    public void onInvalidate(RippleEffect rippleBg) {
        invalidate();
    }

}
