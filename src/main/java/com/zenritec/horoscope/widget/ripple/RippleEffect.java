/*
 * Draws a touch-ripple effect onto a host view's canvas without being a Drawable itself. The host
 * passes in bounds, drawable state and touch hotspots, and calls draw from its own drawing pass. A
 * pressed-and-enabled state creates an active RippleWave, and releasing the press moves that wave
 * into an exiting list of at most 10 until it calls removeRipple. Focus or press also fades in a
 * RippleBackground. When a mask drawable that is not opaque is set, it is rendered into an alpha
 * bitmap shader so ripples are tinted only where the mask has coverage. Redraws are requested
 * through a weakly held InvalidateCallback.
 */
package com.zenritec.horoscope.widget.ripple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.zenritec.horoscope.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class RippleEffect {
    private final Rect initialRect = new Rect();
    /**
     * Area the ripples are laid out in. Its center becomes the canvas origin while ripples draw.
     */
    private final Rect rippleBounds = new Rect();
    private final Rect clipRect = new Rect();
    private final Rect dirtyRect = new Rect();
    private Context context;
    /**
     * Created on first use and reused afterwards. setBounds updates it in place, and it is also
     * the draw clip and the size of the mask bitmap.
     */
    private Rect maskBounds;
    private Drawable maskDrawable;
    private RippleBackground backgroundRipple;
    private int[] stateSet;
    /**
     * Waves that are fading out. Only the first exitingCount slots are in use, and those slots are
     * kept contiguous.
     */
    private RippleWave[] exitingRipples;
    private RippleWave activeRipple;
    private PorterDuffColorFilter tintFilter;
    private boolean hasPendingHotspot;
    private float hotspotX;
    private float hotspotY;
    private boolean active;
    private boolean focused;
    private int exitingCount;
    private int touchId;
    /**
     * Cleared by setBounds and setMaskDrawable so that the next draw rebuilds the mask bitmap and
     * tint.
     */
    private boolean shaderReady;
    private int rippleColor;
    private boolean boundsLocked;
    private float maxRadius;
    /**
     * Held weakly so this effect does not keep its host view reachable. After the host is
     * collected, invalidateCallback does nothing.
     */
    private WeakReference<InvalidateCallback> callbackRef;
    private boolean circular;
    private Bitmap maskBitmap;
    private BitmapShader maskShader;
    private Canvas maskCanvas;
    private Matrix shaderMatrix;
    private Paint paint;

    public RippleEffect(Context context) {
        // StateSet.WILD_CARD is an empty array, so any non-empty state passed to setState counts
        // as a change and reaches onStateChange.
        this.stateSet = StateSet.WILD_CARD;
        this.exitingCount = 0;
        this.rippleColor = 0x4CAAAAAA;
        // The default color 0x4CAAAAAA has alpha 0x4C. drawRipples draws with half of that alpha.
        this.touchId = -1;
        this.circular = false;
        this.context = context;
        this.maxRadius = ScreenUtils.density;
    }

    public void draw(Canvas c) {
        resetHook();

        final Rect drawRect = getDrawRect();
        // The save count lets restoreToCount undo the clip set below once the ripples are drawn.
        final int restoreToCount = c.save(2);

        c.clipRect(drawRect);
        // The rectangle clip comes first and the optional circle clip narrows it further, so the
        // background and the ripples are painted only inside both.
        clipCircle(c, drawRect);
        drawBackgroundHook(c);
        drawRipples(c);

        c.restoreToCount(restoreToCount);
    }

    private void clipCircle(Canvas canvas, Rect drawRect) {
        if (circular) {
            // The circle's radius is half the shorter side. For example, a 200 by 100 rect gives a
            // circle of radius 50 at (100, 50).
            int vMin = drawRect.bottom - drawRect.top;
            int hMin = drawRect.right - drawRect.left;
            int min = Math.min(hMin, vMin);
            int maxRadius = min / 2;

            Path path = new Path();
            path.addCircle(drawRect.centerX(), drawRect.centerY(), maxRadius, Path.Direction.CW);
            canvas.clipPath(path);
        }

    }

    private void drawBackgroundHook(Canvas canvas) {
    }

    private void resetHook() {
    }


    private Rect getDrawRect() {
        return isBoundsUnset() ? null : getMaskBounds();
    }

    private Rect getMaskBounds() {
        if (maskBounds == null) {
            maskBounds = new Rect();
        }
        return maskBounds;
    }

    private boolean isBoundsUnset() {
        return false;
    }

    private void drawRipples(Canvas c) {
        RippleWave active = this.activeRipple;
        RippleBackground background = backgroundRipple;
        int count = exitingCount;

        // This is the same content test that getMaskState uses, except that here the background is
        // checked with shouldDraw.
        if (active == null && count <= 0 && (background == null || !background.shouldDraw())) {
            // Skip all the work if there's nothing to draw.
            return;
        }

        float x = rippleBounds.exactCenterX();
        float y = rippleBounds.exactCenterY();
        // Ripple waves draw around the origin, so the canvas is moved to the bounds' center, for
        // example (100, 50) for bounds 0,0,200,100. The move is undone at the end.
        c.translate(x, y);

        prepareMask();

        if (maskShader != null) {
            // Offset the mask shader to match the canvas translation.
            shaderMatrix.setTranslate(getMaskBounds().left - x, getMaskBounds().top - y);
            maskShader.setLocalMatrix(shaderMatrix);
        }

        final int color = rippleColor;
        // Halves the alpha and moves it into the top byte. For 0x4CAAAAAA, alpha 76 becomes 38
        // (0x26), so the paint on the unmasked path is 0x26AAAAAA.
        final int halfAlpha = Color.alpha(color) / 2 << 24;
        final Paint p = getPaint();

        // On the masked path the paint carries only the halved alpha and the mask shader. The
        // SRC_IN tint filter puts in the opaque ripple color, keeping the alpha produced by the
        // paint and mask. Without a tint filter, the paint uses the ripple color directly.
        if (tintFilter != null) {
            p.setColor(halfAlpha);
            p.setColorFilter(tintFilter);
            p.setShader(maskShader);
        } else {
            p.setColor(halfAlpha | color & 0xFFFFFF);
            p.setColorFilter(null);
            p.setShader(null);
        }

        // Drawing order is background, then exiting waves from oldest to newest, then the active
        // wave, so the active wave paints on top.
        if (background != null && background.shouldDraw()) {
            background.draw(c, p);
        }

        if (count > 0) {
            final RippleWave[] ripples = exitingRipples;
            for (int i = 0; i < count; i++) {
                ripples[i].draw(c, p);
            }
        }

        if (active != null) {
            active.draw(c, p);
        }

        c.translate(-x, -y);
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    private void prepareMask() {
        // Check whether we actually need to create the mask.
        if (shaderReady) {
            return;
        }

        // getMaskState returns -1 when there is no ripple content, 0 when no mask bitmap is
        // needed, and 2 when the mask drawable must be rendered. Returning on -1 leaves
        // shaderReady false, so the check runs again on the next draw.
        final int maskType = getMaskState();
        if (maskType == -1) {
            // Nothing to draw yet, so leave the shader alone.
            return;
        }

        // Marking the mask ready before the branches means the no-mask result below is cached too,
        // until bounds or the mask drawable change.
        shaderReady = true;

        final Rect bounds = getMaskBounds();
        // With no mask, an opaque mask or empty bounds, the bitmap is recycled and the shader,
        // matrix and tint filter are dropped. drawRipples then takes its plain-color path.
        if (maskType == 0 || bounds.isEmpty()) {
            if (maskBitmap != null) {
                maskBitmap.recycle();
                maskBitmap = null;
                maskShader = null;
                maskCanvas = null;
            }
            shaderMatrix = null;
            tintFilter = null;
            return;
        }

        // The bitmap is reallocated only when the bounds size changes. At the same size it is just
        // cleared to transparent before being drawn into again.
        if (maskBitmap == null || maskBitmap.getWidth() != bounds.width()
                || maskBitmap.getHeight() != bounds.height()) {
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }

            // ALPHA_8 keeps only coverage, which is all the shader needs to shape the tinted
            // color.
            maskBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ALPHA_8);
            maskShader = new BitmapShader(maskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            maskCanvas = new Canvas(maskBitmap);
        } else {
            maskBitmap.eraseColor(Color.TRANSPARENT);
        }

        if (shaderMatrix == null) {
            shaderMatrix = new Matrix();
        } else {
            shaderMatrix.reset();
        }

        if (tintFilter == null) {
            final int color = rippleColor | 0xFF000000;
            // The color is forced fully opaque because the drawn alpha comes from the paint and
            // the mask instead.
            tintFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        final int dX = bounds.left;
        final int dY = bounds.top;
        // The mask drawable's bounds are in view coordinates, so the canvas is shifted by the
        // bounds' top-left to draw it at bitmap origin. The shift is reversed afterwards, and the
        // canvas is kept for reuse.
        maskCanvas.translate(-dX, -dY);
        if (maskType == 2) {
            drawMask(maskCanvas);
        } else if (maskType == 1) {
            drawBackgroundHook(maskCanvas);
        }

        maskCanvas.translate(dX, dY);
    }

    private void drawMask(Canvas maskCanvas) {
        maskDrawable.draw(maskCanvas);
    }

    private int getMaskState() {
        // Without any ripple to draw, no mask is needed.
        final boolean hasContent = activeRipple != null || exitingCount > 0 ||
                (backgroundRipple != null && backgroundRipple.isVisible());
        if (!hasContent) {
            return -1;
        }

        if (maskDrawable == null) {
            return 0;
        }

        // An opaque mask covers all of its bounds, which the rectangle clip already handles, so it
        // gets the no-mask result 0. Any other opacity gives 2 and is drawn into the bitmap.
        return maskDrawable.getOpacity() == PixelFormat.OPAQUE ? 0 : 2;
    }


    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        return paint;
    }

    public boolean setState(int[] stateSet) {
        boolean changed = false;
        // States are compared by content, and the caller's array is stored as given.
        if (!Arrays.equals(this.stateSet, stateSet)) {
            this.stateSet = stateSet;
            changed = onStateChange(stateSet);
        }
        return changed;
    }

    protected boolean onStateChange(int[] stateSet) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            }
        }

        // A wave appears only while the view is both enabled and pressed. The background shows
        // while the view is focused or pressed and enabled. Focus alone skips the background's
        // enter animation.
        setActive(enabled && pressed);
        setFocused(focused || (enabled && pressed), focused);
        return true;
    }

    protected void setActive(boolean newActive) {
        if (active != newActive) {
            active = newActive;
            if (newActive) {
                spawnRipple();
            } else {
                exitRipple();
            }
        }
    }

    protected void setFocused(boolean newFocused, boolean skipAnim) {
        if (focused != newFocused) {
            focused = newFocused;
            if (newFocused) {
                fadeInBackground(skipAnim);
            } else {
                fadeOutBackground();
            }
        }
    }

    private void fadeOutBackground() {
        if (backgroundRipple != null) {
            backgroundRipple.exit();
        }
    }

    private void fadeInBackground(boolean skipAnim) {
        if (backgroundRipple == null) {
            backgroundRipple = new RippleBackground(this, rippleBounds);
        }
        backgroundRipple.setup(touchId, maxRadius);
        backgroundRipple.enter(skipAnim);
    }

    private void spawnRipple() {
        // Refusing new waves while 10 are exiting means exitRipple never has more than 9 in the
        // list when it appends, so the write stays inside the 10-slot array.
        if (exitingCount >= 10) {
            // At most 10 exiting ripples are kept.
            return;
        }

        if (activeRipple == null) {
            final float x;
            final float y;
            // A stored hotspot is used once and then cleared. Without one, the wave starts at the
            // bounds' center.
            if (hasPendingHotspot) {
                hasPendingHotspot = false;
                x = hotspotX;
                y = hotspotY;
            } else {
                x = rippleBounds.exactCenterX();
                y = rippleBounds.exactCenterY();
            }

            activeRipple = new RippleWave(this, rippleBounds, x, y);
        }

        // setup and enter run even when the wave already existed, so a repeated press restarts it
        // with the current touchId and maxRadius.
        activeRipple.setup(touchId, maxRadius);
        activeRipple.enter();
    }

    private void exitRipple() {
        if (activeRipple == null) {
            // We don't have anything to exit.
            return;
        }

        if (exitingRipples == null) {
            exitingRipples = new RippleWave[10];
        }

        // The wave is appended after the existing exiting waves and told to exit. It stays in the
        // list until it passes itself to removeRipple.
        exitingRipples[exitingCount++] = activeRipple;
        activeRipple.exit();
        activeRipple = null;
    }

    protected void updateBounds(Rect rect) {
        // Unless bounds are locked, the new rect replaces rippleBounds and every wave and the
        // background are told that bounds changed. Either way, a redraw is requested.
        boolean sizeChange = !boundsLocked;
        if (sizeChange) {
            rippleBounds.set(rect);
            cancelAllRipples();
        }
        invalidateCallback();
    }

    private void cancelAllRipples() {
        final int count = exitingCount;
        final RippleWave[] ripples = exitingRipples;
        for (int i = 0; i < count; i++) {
            ripples[i].onBoundsChange();
        }

        if (activeRipple != null) {
            activeRipple.onBoundsChange();
        }

        if (backgroundRipple != null) {
            backgroundRipple.onBoundsChange();
        }
    }

    public void invalidateCallback() {
        InvalidateCallback callback = getCallback();
        if (callback != null) {
            callback.onInvalidate(this);
        }
    }


    void removeRipple(RippleWave ripple) {
        final RippleWave[] exitingRipples = this.exitingRipples;
        final int count = exitingCount;
        final int index = indexOfRipple(ripple);
        if (index >= 0) {
            // Shift the remaining ripples down one.
            System.arraycopy(exitingRipples, index + 1, exitingRipples, index, count - (index + 1));
            ripple.release();
            exitingRipples[count - 1] = null;
            exitingCount--;
            invalidateCallback();
        }
    }

    public void setHotspot(float x, float y) {
        // When there is no active wave, or no background, the point is stored for the next
        // spawnRipple. An existing active wave is moved directly.
        if (activeRipple == null || backgroundRipple == null) {
            hotspotX = x;
            hotspotY = y;
            hasPendingHotspot = true;
        }
        if (activeRipple != null) {
            activeRipple.move(x, y);
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        Rect bounds = maskBounds;
        if (bounds == null) {
            bounds = new Rect();
            maskBounds = bounds;
        }

        if (bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom) {
            // A redraw is requested while the old bounds are still set, so the area the effect
            // covered before is redrawn. updateBounds asks again for the new area.
            if (!bounds.isEmpty()) {
                invalidateCallback();
            }

            maskBounds.set(left, top, right, bottom);
            // A size or position change makes the cached mask stale, so prepareMask rebuilds it on
            // the next draw.
            shaderReady = false;
            if (maskDrawable != null) {
                maskDrawable.setBounds(left, top, right, bottom);
            }
            updateBounds(maskBounds);
        }
    }

    public void setMaskDrawable(Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
        shaderReady = false;
        // Bounds are applied to the mask when they already exist. setBounds does the same later
        // otherwise, so either call order gives the mask the right bounds.
        if (maskBounds != null) {
            this.maskDrawable.setBounds(maskBounds);
        }
    }

    private int indexOfRipple(RippleWave ripple) {
        RippleWave[] rippleList = exitingRipples;
        int count = exitingCount;
        for (int i = 0; i < count; i++) {
            if (rippleList[i] == ripple) {
                return i;
            }
        }
        return -1;
    }


    public void setCallback(InvalidateCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    public InvalidateCallback getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    public interface InvalidateCallback {
        void onInvalidate(RippleEffect who);
    }

}
