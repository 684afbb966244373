/*
 * Draws a horizontal bar that fills over five seconds of wall-clock time, with a caption that
 * changes as it fills, then waits for a tap. Each onDraw computes progress from the time of the
 * first draw and calls invalidate while below 1, so the view animates itself with no animator. On
 * reaching 1 it calls the listener's onFinish once. After that, a press followed by a release
 * calls onConfirm.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class AdAnalyzingProgress extends View {

    /**
     * Zero means not started; the first getProgress call sets it, so the timer starts at the first
     * draw rather than at construction.
     */
    private long startTime;
    private int duration = 5000;
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int progressColor;
    private int trackColor;
    private int textColor;
    private int textSize;
    private int barHeight;

    private Rect progressRect = new Rect();
    private Rect trackRect = new Rect();

    private String[] progressTexts;
    private AnalyzingListener listener;

    private boolean finished = false;
    private boolean pressed = false;
    private boolean trackRepeat = false;

    public AdAnalyzingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValues();
        initPaints();
        setClickable(true);
    }

    private void initValues() {
        progressColor = Color.parseColor("#ffc001");
        trackColor = Color.parseColor("#edeeed");
        textColor = Color.parseColor("#5f6471");
        textSize = ScreenUtils.dpToPx(20);
        barHeight = ScreenUtils.dpToPx(48);
        progressTexts = getContext().getResources().getStringArray(R.array.h);
        trackRepeat = ControlConfig.getInstance().getFaceReportStyle() == 1;
    }

    public void setProgressTextResource(int textRes) {
        progressTexts = getContext().getResources().getStringArray(textRes);
    }

    private void initPaints() {
        progressPaint.setColor(progressColor);
        trackPaint.setColor(trackColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, barHeight);
        // The track always spans the full measured width at the fixed 48dp height, whatever height
        // the parent asks for.
        trackRect.set(0, 0, width, barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float progress = getProgress();
        progressRect.set(0, 0, (int) (getWidth() * progress), barHeight);

        canvas.drawRect(trackRect, trackPaint);
        canvas.drawRect(progressRect, progressPaint);
        // With trackRepeat on, a full bar is painted over again with the track, so at the end the
        // white caption sits on the track color instead of the progress color.
        if (progress == 1 && trackRepeat) {
            canvas.drawRect(trackRect, trackPaint);
        }

        canvas.save();
        canvas.translate(getWidth() / 2, barHeight / 2);
        // The text paint turns white at the end and is never reset, so the caption stays white for
        // the rest of the view's life.
        if (progress == 1) {
            textPaint.setColor(Color.WHITE);
        }
        canvas.drawText(getProgressText(progress), 0, barHeight / 5, textPaint);

        if (progress < 1) {
            invalidate();
        } else {
            // finished guards onFinish, so the repeated draws at full progress call it only once.
            if (listener != null && !finished) {
                listener.onFinish();
            }
            finished = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A confirm needs both a press and a release; a press that starts before the bar finishes
        // still counts if it is released after.
        if (action == MotionEvent.ACTION_UP) {
            onRelease(event);
        } else if (action == MotionEvent.ACTION_DOWN) {
            onPress(event);
            performClick();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    private void onRelease(MotionEvent event) {
        if (finished && pressed && listener != null) {
            listener.onConfirm();
            pressed = false;
        }
    }

    private void onPress(MotionEvent event) {
        pressed = true;
    }

    private float getProgress() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long currentMillis = System.currentTimeMillis() - startTime;
        float progress = currentMillis / (float) duration;
        return Math.min(Math.max(progress, 0), 1);
    }

    private String getProgressText(float progress) {
        // Picks the caption by progress: with 4 texts, 0.3 gives index max(1-1,0)=0, 0.6 gives
        // 2-1=1 and 1.0 gives 4-1=3, the last one.
        return progressTexts[Math.max((int) (progressTexts.length * progress) - 1, 0)];
    }

    public void setAnalyzingListener(AnalyzingListener listener) {
        this.listener = listener;
    }

    public interface AnalyzingListener {
        void onFinish();

        void onConfirm();
    }
}
