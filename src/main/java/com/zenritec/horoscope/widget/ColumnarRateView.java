/*
 * Draws a horizontal bar chart of rating items, one 32dp row per item: the label on the left, a
 * thin track in trackColor, a gradient bar scaled to the value out of 100, and the value text on
 * the right. setData stores the items and requests layout. onMeasure sizes the height from the
 * item count, and onSizeChanged builds one LinearGradient per item over that item's bar span.
 * onDraw reads those shaders by row index, so they must exist before a draw. The gradient colors
 * are taken in pairs per row from a six-pair table.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.entity.model.horoscope.RatingCard;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class ColumnarRateView extends View {

    private Paint textPaint;
    private Paint barPaint;
    private RectF barRect;
    /**
     * Holds one gradient per item, indexed like data. It is rebuilt by onSizeChanged and read in
     * onDraw.
     */
    private List<Shader> shaders;
    private List<RatingCard.RatingItem> data;

    private int trackColor;

    public ColumnarRateView(Context context) {
        this(context, null);
    }

    public ColumnarRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.sp(14));
        textPaint.setColor(ResourceUtils.getColor(R.color.fh));

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        barRect = new RectF();
        trackColor = ResourceUtils.getColor(R.color.ge);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int itemHeight = ScreenUtils.dp(32);
        // The height is 32dp per item, or zero when no data is set. The width is the spec size as
        // given.
        int height = itemHeight * (data == null ? 0 : data.size());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (data != null) {
            float margin = ScreenUtils.dp(30);
            // axis is where the bars start: after the widest label plus the margin. totle is the
            // bar length for a value of 100, leaving room for a "100" label and one more margin.
            // Example: margin 30px, widest label 200px, "100" at 50px and w=1000. Then axis is 230
            // and totle is 1000-230-50-30 = 690, so a value of 50 ends its gradient at 230+345 =
            // 575.
            float axis = getMaxLength() + margin;
            float totle = w - axis - textPaint.measureText("100") - margin;
            shaders = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                float end = axis + (data.get(i).value / 100f) * totle;
                // Row i uses gradientColors[i*2] as its start color and [i*2+1] as its end color.
                // CLAMP repeats the end color past the bar's length.
                shaders.add(new LinearGradient(axis, 0, end, 0,
                        gradientColors[i * 2], gradientColors[i * 2 + 1], Shader.TileMode.CLAMP));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null) {
            // save/restore brackets the per-row translate calls, so the canvas comes back
            // unshifted.
            canvas.save();
            // These are row-local coordinates: the filled bar spans 11dp to 21dp, and 21dp is also
            // the text baseline.
            int top = ScreenUtils.dp(11);
            int bottom = ScreenUtils.dp(21);

            // Uses the same formula as axis and totle in onSizeChanged, so each bar lines up with
            // its gradient.
            float left = ScreenUtils.dp(30) + getMaxLength();
            float totle = getWidth() - left - textPaint.measureText("100") - ScreenUtils.dp(30);

            for (int i = 0; i < data.size(); i++) {
                RatingCard.RatingItem item = data.get(i);
                canvas.drawText(item.text, ScreenUtils.dp(16), bottom, textPaint);

                // The track is a full-length 13dp to 19dp band with 3dp corners. The shader is
                // cleared so that the plain track color applies.
                barRect.set(left, ScreenUtils.dp(13), left + totle, ScreenUtils.dp(19));
                barPaint.setShader(null);
                barPaint.setColor(trackColor);
                canvas.drawRoundRect(barRect, ScreenUtils.dp(3), ScreenUtils.dp(3), barPaint);

                // The filled bar is 11dp to 21dp tall, and its length is value/100 of totle. The
                // paint color is set to opaque white so the shader draws at full alpha.
                barRect.set(left, top, left + (item.value / 100f) * totle, bottom);
                barPaint.setShader(shaders.get(i));
                barPaint.setColor(Color.WHITE);
                canvas.drawRoundRect(barRect, ScreenUtils.dp(5), ScreenUtils.dp(5), barPaint);
                canvas.drawText(item.getIntValueText(), left + totle + ScreenUtils.dp(16), bottom, textPaint);
                // Moves down one 32dp row, the same item height that onMeasure uses.
                canvas.translate(0, ScreenUtils.dp(32));
            }
            canvas.restore();
        }
    }

    public void setData(RatingCard ratingCard) {
        // A null item list skips both the layout request and the gradient building below.
        data = ratingCard.getItems();
        if (data != null) requestLayout();
        // onSizeChanged runs only when the size changes, so a view already laid out builds the
        // gradients here.
        if (data != null && getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * Returns the widest label width in pixels under textPaint, or 0 for an empty list. It is only
     * reached while data is non-null.
     */
    private float getMaxLength() {
        float max = 0;
        for (RatingCard.RatingItem item : data) {
            max = Math.max(max, textPaint.measureText(item.text));
        }
        return max;
    }

    /**
     * Packed ARGB ints, two per row: the gradient start color, then its end color.
     */
    private static final int[] gradientColors = {
            -12344065, -10037505,
            -25550, -11933,
            -9811713, -5993473,
            -16524927, -11468836,
            -40846, -28029,
            -7457812, -1867009,
    };
}
