/*
 * Radar-style rating chart with four concentric rings and one dashed axis and label per rating
 * item. A gradient-filled polygon has its vertices on those axes, at distances set by each item's
 * value. The rounded-up average sits in the centre. setData stores the items and the average text.
 * The polygon path and gradient are built in onSizeChanged, or directly in setData when the view
 * already has a width. All sizes derive from unit, one sixteenth of the width.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.entity.model.horoscope.RatingCard;
import com.zenritec.horoscope.entity.model.horoscope.RatingCard.RatingItem;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class CircleRateView extends View {

    private List<RatingItem> items;
    private static final int strokeWidth = ScreenUtils.dpToPx(1.5f);
    private static final int labelTextSize = ScreenUtils.dpToPx(14f);
    private static final int valueTextSize = ScreenUtils.dpToPx(17f);
    private static final int centerTextSize = ScreenUtils.dpToPx(36f);

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dashPaint = new Paint();
    private Path polygonPath = new Path();
    private float unit;
    private float centerX, centerY;
    private String centerText;

    public CircleRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setColor(ResourceUtils.getColor(R.color.c7));
        dashPaint.setPathEffect(new DashPathEffect(new float[] {8, 8}, 0));
    }

    public CircleRateView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Everything scales with unit, e.g. a 320px width gives unit 20, height 240, and rings of
        // radius 30, 50, 70 and 90.
        unit = width / 16f;
        int height = (int) (width * 0.75f);
        centerX = width / 2;
        // The centre sits below the middle of the view by half the combined label and value text
        // sizes.
        centerY = (labelTextSize + height + valueTextSize) / 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no items there is no polygon to build; setData builds it itself later if the view
        // is already sized.
        if (items == null) {
            return;
        }
        buildPolygon();
        // 上下渐变色
        gradientPaint.setShader(new LinearGradient(centerX, centerY - unit * 4, centerX,
            centerY + unit * 2, 0xB23710FF, 0xB28D3AFF, Shader.TileMode.CLAMP));
    }

    /**
     * 构建一个多边形。
     */
    private void buildPolygon() {
        polygonPath.reset();
        float[] v = new float[] {centerX, 0};
        float[] dst = new float[2];
        Matrix matrix = new Matrix();
        int verticesCount = items.size();
        for (int i = 0; i < verticesCount; i++) {
            if (i > 0) {
                // postRotate accumulates, so vertex i is turned i times 360/count from the top,
                // e.g. 72 degrees apart with 5 items.
                matrix.postRotate(360f / verticesCount, centerX, centerY);
            }
            // Value 0.5 puts a vertex at the centre, and each extra point moves it one unit out;
            // e.g. value 5 lands 4.5 units out, on the outermost ring.
            v[1] = centerY - (items.get(i).value - 0.5f) * unit;
            matrix.mapPoints(dst, v);
            if (i == 0) {
                polygonPath.moveTo(dst[0], dst[1]);
            } else {
                polygonPath.lineTo(dst[0], dst[1]);
            }
        }
        polygonPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without items there is no centerText to draw.
        if (items == null || items.isEmpty()) {
            return;
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Recoloured on each draw because the polygon outline further down switches this paint to
        // another color.
        ringPaint.setColor(ResourceUtils.getColor(R.color.c7));
        // 画四个同心圆
        for (int i = 1; i < 5; i++) {
            canvas.drawCircle(centerX, centerY, unit * (i + 0.5f), ringPaint);
        }
        canvas.save();
        // 文字颜色
        textPaint.setColor(ResourceUtils.getColor(R.color.fh));
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            canvas.save();
            float textY = centerY - (i == 0 ? 5.8f : 6.4f) * unit;
            RatingItem item = items.get(i);
            // 反向旋转，抵消外层的累计旋转，使文字保持水平
            canvas.rotate(-360 / itemCount * i, centerX, textY);
            textPaint.setTextSize(labelTextSize);
            // 标签
            canvas.drawText(item.text, centerX, textY - ScreenUtils.dpToPx(8), textPaint);
            textPaint.setTextSize(valueTextSize);
            // 星星值
            canvas.drawText(item.getText(), centerX, textY + labelTextSize, textPaint);
            canvas.restore();
            // 画一条垂直的虚线
            canvas.drawLine(centerX, centerY - unit * 1.5f, centerX, centerY - unit * 4.5f, dashPaint);
            // 旋转Canvas到下一条轴
            canvas.rotate(360 / itemCount, centerX, centerY);
        }
        canvas.restore();

        // 画多边形内部
        canvas.drawPath(polygonPath, gradientPaint);
        // 画多边形边界
        ringPaint.setColor(0xFF602DFC);
        canvas.drawPath(polygonPath, ringPaint);

        // 画中心分数
        textPaint.setColor(0xFFffcc00);
        textPaint.setTextSize(centerTextSize);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Font top is negative and bottom positive, so subtracting their mean from centerY centres
        // the glyph box vertically on the centre.
        int baseline = ((int) centerY) - (metrics.bottom + metrics.top) / 2;
        canvas.drawText(centerText, centerX, baseline, textPaint);
    }

    public void setData(RatingCard data) {
        // Items are stored even when null or empty, and onDraw then draws nothing; centerText
        // keeps its previous value in that case.
        items = data.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        float total = 0;
        for (RatingItem item : items) {
            total += item.value;
        }
        // The average is rounded up: values 3, 4 and 4 total 11, 11/3 is about 3.67, and the
        // centre shows 4.
        centerText = String.valueOf((int) Math.ceil(total / items.size()));
        // 给出配置参数后，需要考虑重新测量
        requestLayout();
        // onSizeChanged runs only when the size changes, so a view already laid out builds the
        // polygon and gradient here.
        if (getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
    }
}
