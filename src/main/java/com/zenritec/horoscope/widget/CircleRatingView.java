/*
 * Three gauge rings side by side show luck, love and career percentages. Each ring has a gradient
 * arc for the share, a faint track for the rest, the percent in the middle and a label underneath.
 * Each ring is a RatingArc holding its ratio, text, bounds and gradient. updateLayout places each
 * ring in its own third of the width; setData runs it and onSizeChanged runs it again, so
 * positions follow the width. Height is fixed by the ring radius, label size and bottom padding.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.entity.model.horoscope.PercentCard;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class CircleRatingView extends View {

    /**
     * Empty until the first setData, so layout and drawing do nothing before that.
     */
    private List<RatingArc> ratings = new ArrayList<>();

    private static final int ringStroke = ScreenUtils.dpToPx(8);
    private static final int trackStroke = ScreenUtils.dpToPx(4);
    private static final int ringRadius = ScreenUtils.dpToPx(32);
    private static final int valueTextSize = ScreenUtils.spToPx(20);
    private static final int labelTextSize = ScreenUtils.spToPx(12);
    private static final int bottomPadding = ScreenUtils.dpToPx(16);
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;

    public CircleRatingView(Context context) {
        super(context);
        initPaints();
    }

    public CircleRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringStroke);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x4CFFFFFF);
        trackPaint.setStrokeWidth(trackStroke);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the parent's spec: two ring radii for the ring, then room for the label
        // and bottom padding.
        int height = ringRadius * 2 + labelTextSize + bottomPadding;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int count = ratings.size();
        for (int i = 0; i < count; i++) {
            ratings.get(i).updateLayout(i, w);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = ratings.size();
        for (int i = 0; i < count; i++) {
            RatingArc arc = ratings.get(i);
            canvas.save();
            progressPaint.setShader(ratings.get(i).gradient);
            // After this 90-degree rotation, angle 0 points down, so arcs starting at 20 degrees
            // with a 320-degree range leave a 40-degree gap centred at the bottom.
            canvas.rotate(90, arc.centerX, arc.centerY);
            // The track covers only what progress leaves: ratio 0.25 draws progress from 20 over
            // 80 degrees, and the track from 100 over the remaining 240.
            canvas.drawArc(arc.bounds, 180 / 9F + arc.ratio * 320, 320 - arc.ratio * 320, false, trackPaint);
            canvas.drawArc(arc.bounds, 180 / 9F, 320 * arc.ratio, false, progressPaint);
            canvas.restore();

            textPaint.setTextSize(labelTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(arc.label, arc.centerX, getHeight(), textPaint);
            textPaint.setTextSize(valueTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The width of two digits sets the offsets: the number shifts left by a fifth of it,
            // and the smaller % sign sits 0.6 of it right of centre, raised 1dp.
            float len = textPaint.measureText("11");
            float bs = baselineFor(arc.centerY);
            canvas.drawText(arc.percentText, arc.centerX - len * 0.2f, bs, textPaint);
            textPaint.setTextSize(labelTextSize);
            textPaint.setTypeface(Typeface.DEFAULT);
            canvas.drawText("%", arc.centerX + len * 0.6f, bs - ScreenUtils.dpToPx(1), textPaint);
        }
    }

    private float baselineFor(float middle) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so adding half of (ascent height minus descent) to the given y
        // centres the glyph box on that point.
        return middle + (Math.abs(fm.ascent) - fm.descent) / 2f;
    }



    public void setData(PercentCard data) {
        // The first call adds three arcs in luck, love, career order. Later calls replace each
        // ratio.
        if (ratings.size() == 3) {
            ratings.get(0).ratio = data.getLuckRatio();
            ratings.get(1).ratio = data.getLoveRatio();
            ratings.get(2).ratio = data.getCareerRatio();
        } else {
            ratings.add(new RatingArc(getResources().getString(R.string.pw), data.getLuckRatio(),
                ContextCompat.getColor(getContext(), R.color.h3), ContextCompat.getColor(getContext(), R.color.h2)));
            ratings.add(new RatingArc(getResources().getString(R.string.o_), data.getLoveRatio(),
                ContextCompat.getColor(getContext(), R.color.h7), ContextCompat.getColor(getContext(), R.color.h6)));
            ratings.add(new RatingArc(getResources().getString(R.string.zv), data.getCareerRatio(),
                ContextCompat.getColor(getContext(), R.color.h5), ContextCompat.getColor(getContext(), R.color.h4)));
        }
        for (int i = 0; i < ratings.size(); i++) {
            // Rounded to a whole percent, so ratio 0.456 shows 46.
            ratings.get(i).percentText = Integer.toString(Math.round(ratings.get(i).ratio * 100.0f));
            // Uses the current width, which is 0 before layout; onSizeChanged later redoes the
            // layout with the real width.
            ratings.get(i).updateLayout(i, getWidth());
        }
        invalidate();
    }

    // 表示一个仪表盘圆环
    private class RatingArc {
        int startColor;
        int endColor;
        SweepGradient gradient;
        RectF bounds = new RectF();
        // 环底部标签
        String label;

        // 百分比，存放真实数值
        float ratio;

        // 需要在圆环中间显示的内容
        String percentText;

        // 仪表盘中心X坐标，在合适的时机被更新
        float centerX;
        // 仪表盘中心Y坐标，在合适的时机被更新
        float centerY;

        RatingArc(String label, float ratio, int startColor, int endColor) {
            this.label = label;
            this.ratio = ratio;
            this.percentText = Integer.toString(Math.round(this.ratio * 100.0f));
            this.startColor = startColor;
            this.endColor = endColor;
        }


        /**
         * 计算圆环位置和渐变色
         */
        void updateLayout(int index, float totalWidth) {
            // Each ring centres in its own third, e.g. a width of 900 gives centres at 150, 450
            // and 750.
            centerX = totalWidth / 6f + totalWidth / 3f * index;
            // This puts the bounds' top 4dp below the view's top, which is half the 8dp ring
            // stroke.
            centerY = ringRadius + trackStroke;
            bounds.left = centerX - ringRadius;
            bounds.right = centerX + ringRadius;
            bounds.top = centerY - ringRadius;
            bounds.bottom = centerY + ringRadius;
            // 环状渐变色
            gradient = new SweepGradient(centerX, centerY, new int[] {startColor, endColor},
                new float[] {0f, ratio});
        }
    }
}
