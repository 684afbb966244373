/*
 * Draws a circular score gauge: a thin grey track ring, a thicker arc whose sweep is proportional
 * to a score out of 100, optional score digits in the center and an optional caption below.
 * setScore stores the values and requests a new layout. onMeasure sizes the view from the ring and
 * caption and builds the caption layout, and onDraw paints from those fields. A negative score
 * draws nothing.
 */
package com.zenritec.horoscope.widget.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

public class FaceScoreView extends View {

    private Paint scorePaint;
    private Paint dotPaint;
    private Paint trackPaint;
    private Paint scoreTextPaint;
    private TextPaint smallTextPaint;

    /**
     * Caption layout built in onMeasure and read by onDraw, so it exists only after the first
     * measure pass.
     */
    StaticLayout scoreLayout;
    private int score;
    private int viewSize;
    private String text = "";

    // Configures
    private int radius;
    private int scoreColor;
    private int strokeWidth;
    private int trackWidth;
    private int trackColor;

    private int textMargin;
    private int scoreTextSize;
    private int smallTextSize;
    private boolean showScore;

    public FaceScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scoreTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        readAttributes(attrs);

        initPaints();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.FaceScoreView);
        // Styleable indices 0 to 4 hold the radius, score color, show-score flag, arc stroke width
        // and track width; each falls back to the default shown when the attribute is absent.
        radius = ta.getDimensionPixelSize(0, ScreenUtils.dp2px(26.0F));
        scoreColor = ta.getColor(1, Color.parseColor("#fb911f"));
        showScore = ta.getBoolean(2, true);
        strokeWidth = ta.getDimensionPixelSize(3, ScreenUtils.dp2px(10.0F));
        trackWidth = ta.getDimensionPixelSize(4, ScreenUtils.dp2px(4.0F));
        ta.recycle();

        // other attribute
        trackColor = Color.parseColor("#e5e3e3");
        scoreTextSize = ScreenUtils.dp2px(16.0F);
        smallTextSize = ScreenUtils.dp2px(12.0F);
        textMargin = ScreenUtils.dp2px(8.0F);
    }

    private void initPaints() {
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStrokeWidth(strokeWidth);
        scorePaint.setColor(scoreColor);

        dotPaint.setColor(scoreColor);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setColor(trackColor);

        scoreTextPaint.setColor(scoreColor);
        scoreTextPaint.setTextSize(scoreTextSize);
        scoreTextPaint.setTextAlign(Paint.Align.CENTER);

        smallTextPaint.setColor(scoreColor);
        smallTextPaint.setTextSize(smallTextSize);
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量逻辑
        int width = radius * 2 + strokeWidth;
        // The measure specs are ignored. The width is the ring diameter plus one stroke so the
        // stroked arc fits, e.g. 2 × 26dp + 10dp = 62dp with the defaults.
        viewSize = width;

        String content = getMultilineWord();
        scoreLayout = new StaticLayout(content, smallTextPaint, viewSize, Layout.Alignment.ALIGN_NORMAL, 1,
                0, false);

        int height = width; // 圆弧部分高度
        // The caption adds its laid-out height plus textMargin only when text is non-empty.
        height += ResourceUtils.isEmpty(text) ? 0 : scoreLayout.getHeight() + textMargin;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (score < 0) {
            return; // 分数为负数时不绘制View
        }

        // 移动坐标系到圆心
        canvas.translate(viewSize / 2, radius + strokeWidth / 2);

        // 绘制轨道
        int padding = (trackWidth - trackWidth) / 2;
        // The origin is at the ring's center, which is viewSize/2 on both axes because viewSize/2
        // equals radius + strokeWidth/2. The track is a full 360° circle.
        RectF trackRect = new RectF(padding - radius, padding - radius, radius - padding, radius - padding);
        canvas.drawArc(trackRect, 0, 360, false, trackPaint);

        // 绘制圆弧
        if (score > 0) {
            // The arc starts at 0°, the right side of the circle, and sweeps clockwise by
            // getScoreAngle, e.g. 270° for a score of 75.
            RectF arcRect = new RectF(-radius, -radius, radius, radius);
            canvas.drawArc(arcRect, 0, getScoreAngle(), false, scorePaint);
            int count = canvas.save();

            // 绘制起始点
            canvas.drawCircle(radius, 0, strokeWidth / 2, dotPaint);

            // 绘制结束点
            canvas.save();
            // Filled dots of diameter strokeWidth round off both arc ends. The end dot is drawn at
            // the start position after rotating by the sweep angle, and restoreToCount removes the
            // rotation before the score text.
            canvas.rotate(getScoreAngle());
            canvas.drawCircle(radius, 0, strokeWidth / 2, dotPaint);

            canvas.restoreToCount(count);
        }

        // 绘制分数数值
        if (showScore) {
            // The baseline sits a third of the text size below the center, which roughly centers
            // the digits in the ring.
            canvas.drawText(String.valueOf(score), 0, scoreTextSize / 3, scoreTextPaint);
        }

        // 绘制文字
        if (!ResourceUtils.isEmpty(text)) {
            // From the ring center this moves down by half the view width plus textMargin, so the
            // caption starts at viewSize + textMargin, matching the height added in onMeasure.
            canvas.translate(0, viewSize / 2 + textMargin);
            scoreLayout.draw(canvas);
        }
    }

    private int getScoreAngle() {
        // Truncated to whole degrees: a score of 33 gives 118.8, drawn as 118.
        return (int) (score * 360 / 100F);
    }

    /**
     * Requests layout as well, since onMeasure builds the caption's layout and height.
     */
    public void setScore(int scoreValue, String s) {
        this.score = scoreValue;
        this.text = s;
        requestLayout();
        invalidate();
    }

    /**
     * When the caption wraps at the view width, a '-' is inserted before the last character of the
     * first line and the rest moves up one place. E.g. "ABCDEFGH" with a first line of "ABCDE"
     * becomes "ABCD-EFGH". Text that fits on one line is returned unchanged.
     */
    private String getMultilineWord() {
        StaticLayout layout = new StaticLayout(text, smallTextPaint, viewSize, Layout.Alignment.ALIGN_NORMAL, 1,
                0, false);

        if (layout.getLineCount() == 1) {
            return text;
        } else {
            char[] textChars = text.toCharArray();
            char[] charsWithHyphen = new char[textChars.length + 1];

            int firstLineEnd = layout.getLineEnd(0);
            for (int i = 0; i < charsWithHyphen.length; i++) {
                if (i < firstLineEnd - 1) {
                    charsWithHyphen[i] = textChars[i];
                } else if (i == firstLineEnd - 1) {
                    charsWithHyphen[i] = '-';
                } else {
                    charsWithHyphen[i] = textChars[i - 1];
                }
            }

            return new String(charsWithHyphen);
        }
    }
}
