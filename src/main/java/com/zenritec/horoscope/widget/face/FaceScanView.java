/*
 * Draws an animated scanner over a face image: a fixed outer circle, three arcs that spin once a
 * second, and 36 ticks around the circle with a lit band that goes round every two seconds. Once
 * setData supplies face regions and setBitmap sets the drawing scale, the regions are traced one
 * after another over three seconds and the listener hears when the trace is complete. Animators
 * drive none of this; the elapsed uptime does. onDraw reads the clock and calls invalidate for the
 * next frame until stopScan sets drawingStopped, and startScan invalidates again to resume.
 */
package com.zenritec.horoscope.widget.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class FaceScanView extends AppCompatImageView implements FaceScanner {
    /**
     * Centre of the view; onDraw translates to it so the circle, arcs and ticks are drawn around
     * the origin.
     */
    private Point center = new Point();

    private int viewWidth;
    private int viewHeight;
    private int topMargin;
    /**
     * Set by setBitmap from the bitmap width; face point coordinates are multiplied by it when
     * drawn. It stays 0 until setBitmap runs.
     */
    private float scale;

    private int outerStrokeWidth;

    // 默认刻度数
    private int tickCount = 36;
    // 转动弧线数
    private int arcCount = 3;
    // 弧线扫过角度
    private int arcSweepAngle = 70;

    // 活跃刻度数(默认为刻度数的1/6)
    private int highlightLength = tickCount / 6;

    // 弧线笔画宽度
    private int arcStrokeWidth;
    // 刻度笔画宽度
    private int tickStrokeWidth;
    // 刻度长度
    private int tickLength;
    // 弧线绘制区域内缩量
    private int rectInset;
    // 刻度与外圈的间距
    private int tickGap;
    // 半径
    private int radius;

    // 未活跃刻度颜色
    private int idleTickColor = 0xFFFFFFFF;

    // 内圈转动周期
    private int insidePeriod = 1000;
    // 外圈转动周期
    private int outsidePeriod = 2000;

    private int faceLineStrokeWidth;

    private int pointRadius;

    private int faceDuration = 3 * 1000;

    private int outerRingColor = Color.parseColor("#99FFFFFF");
    private int arcColor = Color.parseColor("#ffc000");
    private int tickActiveColor = Color.parseColor("#edb204");

    /**
     * Zero means not started: each progress getter stamps its start time on its first call, so
     * timing begins at the first draw. setData resets only faceStartTime.
     */
    private long insideStartTime;
    private long outsideStartTime;
    private long faceStartTime;

    private Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint activeTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint idleTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint facePathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF arcBounds = new RectF();

    private FacePointInfo facePoints;
    /**
     * One Path per face region, filled from the points the first time its region is drawn and
     * reused after that.
     */
    private List<Path> facePaths;

    private ScanListener scanListener;

    private boolean scanCompleted = false;
    private boolean drawingStopped;

    public FaceScanView(Context context) {
        this(context, null);
    }

    public FaceScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
        initPaints();
    }

    private void initAttributes(AttributeSet attrs) {
        outerStrokeWidth = ScreenUtils.dpToPx(1);

        arcStrokeWidth = ScreenUtils.dpToPx(4);
        tickStrokeWidth = ScreenUtils.dpToPx(2);
        rectInset = ScreenUtils.dpToPx(6);
        tickGap = ScreenUtils.dpToPx(4);
        tickLength = ScreenUtils.dpToPx(14);
        faceLineStrokeWidth = ScreenUtils.dpToPx(1);
        pointRadius = ScreenUtils.dpToPx(1.5f);

        topMargin = getResources().getDimensionPixelOffset(R.dimen.dv);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.FacePhotoScanAttr);
        // The circle's radius is 0.40555555 of the screen width, the same formula getRadius uses;
        // a 1080 px wide screen gives about 438 px.
        radius = (int) (0.40555555F * ScreenUtils.screenWidth);
        a.recycle();
    }

    private void initPaints() {
        outerRingPaint.setColor(outerRingColor);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(outerStrokeWidth);

        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcStrokeWidth);

        idleTickPaint.setColor(idleTickColor);
        idleTickPaint.setStyle(Paint.Style.STROKE);
        idleTickPaint.setStrokeWidth(tickStrokeWidth);

        activeTickPaint.setColor(tickActiveColor);
        activeTickPaint.setStyle(Paint.Style.STROKE);
        activeTickPaint.setStrokeWidth(tickStrokeWidth);

        pointPaint.setColor(Color.WHITE);

        facePathPaint.setColor(Color.WHITE);
        facePathPaint.setStyle(Paint.Style.STROKE);
        facePathPaint.setStrokeWidth(faceLineStrokeWidth);
        facePathPaint.setAlpha(0x99);
    }

    private void initPaths() {
        facePaths = new ArrayList<>();
        // Reads facePoints, so that field has to be set first; setData calls this, so the list
        // matches the new regions and each path starts empty.
        for (int i = 0; i < facePoints.getRegionLines().size(); i++) {
            facePaths.add(new Path());
        }
    }

    private void applySize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.center.x = this.viewWidth / 2;
        this.center.y = this.viewHeight / 2;

        // The arc bounds are centred on the origin and inset by rectInset, so the 4 dp arcs sit
        // inside the outer circle.
        this.arcBounds.set(-radius + rectInset, -radius + rectInset,
                radius - rectInset, radius - rectInset);

        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.viewWidth, this.viewHeight);
        // Pulling the top margin up by tickGap + tickLength puts the outer circle's top edge
        // exactly at the R.dimen.dv offset, the same dimension FaceMaskView uses as its default
        // top.
        layoutParams.setMargins(0, this.topMargin - tickGap - tickLength, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the view is a square of 2 × (radius + tickGap +
        // tickLength), just large enough for the ticks outside the circle. applySize also replaces
        // the layout params on every measure.
        int width = (radius + tickGap + tickLength) * 2;
        int height = (radius + tickGap + tickLength) * 2;
        applySize(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();

        canvas.translate(center.x, center.y);
        canvas.drawCircle(0, 0, radius, outerRingPaint);

        // Saved so the arc rotations can be undone before the ticks are drawn.
        int restoreCount = canvas.save();
        if (!drawingStopped) {
            float progress = getInsideProgress();
            // After 500 ms of a 1000 ms period, progress is 0.5 and the arcs turn 180°. Each of
            // the three arcs is then offset a further 120° and sweeps 70°.
            canvas.rotate(progress * 360);
            for (int i = 0; i < arcCount; i++) {
                canvas.rotate(360 / arcCount);
                canvas.drawArc(arcBounds, 0, arcSweepAngle, false, arcPaint);
                canvas.save();
            }

            canvas.restoreToCount(restoreCount);

            // The band's first tick: 1500 ms into a 2000 ms period gives 0.75 × 36 = 27.
            int start = (int) (getOutsideProgress() * tickCount);
            Paint paint;
            int highlightEnd = start + highlightLength;
            for (int count = 0; count < tickCount; count++) {

                // The second clause carries the band past the last tick: start 33 gives end 39, so
                // ticks 33 to 35 and 0 to 3 are lit.
                if ((count <= highlightEnd && count >= start)
                        || (highlightEnd >= tickCount && count <= highlightEnd - tickCount)) {
                    paint = activeTickPaint;
                } else {
                    paint = idleTickPaint;
                }

                // The canvas turns before each line is drawn, so tick 0 sits at 10° and tick 35 at
                // 360°; 360 / 36 divides exactly.
                canvas.rotate(360 / tickCount);
                canvas.drawLine(radius + tickGap, 0, radius + tickGap + tickLength, 0, paint);
                canvas.save();
            }

            // Goes back to the untranslated canvas, then to the top-left of the circle's bounding
            // square, scaled, so face point coordinates are measured from that corner.
            canvas.restoreToCount(save);
            canvas.translate(center.x - radius, center.y - radius);
            canvas.scale(scale, scale);
            if (facePoints != null) {
                float facePathProgress = getFaceProgress();
                for (int i = 0; i < facePoints.getRegionLines().size(); i++) {

                    // draw points and path of each region
                    if (facePathProgress >= 0.1f * i) {
                        // Region i shows once face progress reaches 0.1 × i, one region every 300
                        // ms of the 3000 ms trace; region 3 shows at 900 ms. An index above 10
                        // would need progress over 1, which the clamp never gives, and the break
                        // ends the loop at the first region not yet due.
                        Path path = facePaths.get(i);
                        // Emptiness is checked once before the point loop, so points are added to
                        // the path only on the region's first frame; later frames draw the stored
                        // path and just redraw the points.
                        boolean pathEmpty = path.isEmpty();
                        for (int j = 0; j < facePoints.getRegionLines().get(i).size(); j++) {

                            FacePointInfo.FacePoint point = facePoints.getRegionLines().get(i).get(j);

                            // configure path
                            if (pathEmpty) {
                                if (j == 0) {
                                    path.moveTo(point.x, point.y);
                                } else {
                                    path.lineTo(point.x, point.y);
                                }
                            }

                            canvas.drawCircle(point.x, point.y, pointRadius, pointPaint);
                        }

                        canvas.drawPath(path, facePathPaint);

                        // Progress clamps to exactly 1 once 3000 ms have passed, so the listener
                        // is called on the first frame after that, once per setData. A listener
                        // set later is called on the next frame.
                        if (facePathProgress == 1f && !scanCompleted && scanListener != null) {
                            scanListener.onScanCompleted();
                            scanCompleted = true;
                        }

                    } else {
                        break;
                    }
                }
            }

            // Requests the next frame. When drawingStopped is set, only the image and outer circle
            // are drawn and no new frame is requested until startScan.
            invalidate();
        }
    }

    private float getInsideProgress() {
        if (insideStartTime == 0) {
            insideStartTime = SystemClock.uptimeMillis();
        }
        // Elapsed time modulo the period, divided by the period, so the value keeps cycling from 0
        // up toward 1.
        return Math.max(0, Math.min((float) ((SystemClock.uptimeMillis() - insideStartTime)) % insidePeriod / insidePeriod, 1));
    }

    private float getOutsideProgress() {
        if (outsideStartTime == 0) {
            outsideStartTime = SystemClock.uptimeMillis();
        }
        return Math.max(0, Math.min((float) ((SystemClock.uptimeMillis() - outsideStartTime)) % outsidePeriod / outsidePeriod, 1));
    }

    private float getFaceProgress() {
        if (faceStartTime == 0) {
            faceStartTime = SystemClock.uptimeMillis();
        }
        // No modulo here: progress rises from 0 to 1 over faceDuration and then stays at 1; after
        // 1500 ms it is 0.5.
        return Math.max(0, Math.min((float) ((SystemClock.uptimeMillis() - faceStartTime)) / faceDuration, 1));
    }

    /**
     * Static copy of the radius formula from initAttributes, so it can be read without an
     * instance.
     */
    public static int getRadius() {
        return (int) (0.40555555F * ScreenUtils.screenWidth);
    }

    @Override
    public void setData(FacePointInfo facePoints) {
        // Clears the paths, the trace's start time and the completed flag, so the new points are
        // traced fresh. Must come before the first draw that has facePoints.
        this.facePoints = facePoints;
        faceStartTime = 0;
        scanCompleted = false;
        initPaths();
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Point radius and stroke are divided by scale so they keep their size after canvas.scale.
        // With scale 0.5, a 1 dp stroke is set to 2 dp. pointRadius is recomputed from its base
        // size on each call.
        scale = 1.0F / ImageUtils.computeScaleFactor(bitmap.getWidth());
        pointRadius = (int) (ScreenUtils.dpToPx(1.5f) / scale);
        facePathPaint.setStrokeWidth(faceLineStrokeWidth / scale);
    }

    @Override
    public void stopScan() {
        // Start times are kept, so after startScan the rotations go on from the current clock and
        // the face trace shows however much time has passed.
        this.drawingStopped = true;
    }

    @Override
    public void startScan() {
        this.drawingStopped = false;
        this.invalidate();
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
