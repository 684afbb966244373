/*
 * Draws a round image with a detected face outlined, plus a caption bubble and a small triangle
 * pointing from the bubble to the face. setImageBitmap records the bitmap size and setData stores
 * the face box and caption. onMeasure then runs layoutImage, computeFaceRect and layoutText in
 * that order, since each step reads fields the one before it wrote (scale and imageOffset, then
 * faceRect). layoutText picks the side of the face with more room, and layoutBubble moves the
 * bubble back inside the view and builds the arrow path. onDraw only paints these precomputed
 * shapes, shifted by imageOffset.
 */
package com.zenritec.horoscope.widget.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.RoundImageView;

public class FaceRectImageView extends RoundImageView {

    /**
     * Offset of the fitted image inside the view. Every shape below is stored relative to it, so
     * onDraw translates by it first.
     */
    private Point imageOffset = new Point();
    private RectF faceRect = new RectF();
    private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private FaceInfo faceInfo;
    private String text = "";

    private StaticLayout textLayout;

    private Path arrowPath = new Path();

    private int verticalGap = ScreenUtils.dp2px(6.0F);
    private int arrowWidth = ScreenUtils.dp2px(8.0F);
    private int arrowHeight = ScreenUtils.dp2px(8.0F);
    private int textWidth = ScreenUtils.dp2px(125.0F);
    private RectF textRect = new RectF();
    private int textPadding = ScreenUtils.dp2px(6.0F);
    private int strokeWidth;
    private int cornerRadius = ScreenUtils.dp2px(2.0F);
    private int horizontalOffset = ScreenUtils.dp2px(12.0F);
    private float scale;
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;

    /**
     * Rounds the corners of the arrow triangle when it is filled in onDraw.
     */
    private CornerPathEffect cornerEffect;

    public FaceRectImageView(Context context) {
        this(context, null);
    }

    public FaceRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = ScreenUtils.dp2px(2.0F);

        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(strokeWidth);
        rectPaint.setColor(Color.parseColor("#ffc000"));

        bgPaint.setColor(Color.parseColor("#ffc000"));
        // An alpha of 204 out of 255 gives the bubble about 80% opacity; linePaint uses the same
        // value so the arrow matches the bubble.
        bgPaint.setAlpha(204);

        textPaint.setColor(Color.WHITE);
        textPaint.setDither(false);
        textPaint.setTextSize(ScreenUtils.dp2px(12.0F));

        linePaint.setColor(Color.parseColor("#ffc000"));
        linePaint.setAlpha(204);

        int rectRadius = ScreenUtils.dp2px(3.0F);
        cornerEffect = new CornerPathEffect(rectRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取View尺寸
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // These three steps must stay in this order: computeFaceRect needs scale from layoutImage,
        // and layoutText needs faceRect and imageOffset.
        layoutImage();
        computeFaceRect();
        layoutText();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap leaves the previous image size in place, so the next layout still uses the
        // old dimensions.
        if (bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = canvas.save();

        // The face box, arrow and bubble are in image coordinates, so moving the origin to the
        // image's corner places them over the picture.
        canvas.translate(imageOffset.x, imageOffset.y);

        // 绘制人脸框
        canvas.drawRect(faceRect, rectPaint);

        // 绘制指示箭头
        linePaint.setPathEffect(cornerEffect);
        canvas.drawPath(arrowPath, linePaint);

        // 绘制文字背景
        canvas.drawRoundRect(textRect, cornerRadius, cornerRadius, bgPaint);

        // 绘制文字
        canvas.translate(textRect.left + textPadding, textRect.top + textPadding);
        // The origin is now the bubble's top-left corner plus textPadding, relative to
        // imageOffset; restoreToCount below undoes both translations.
        textLayout.draw(canvas);

        canvas.restoreToCount(count);
    }

    /**
     * Only stores the values; the face box and text layout are built from them on the next measure
     * pass.
     */
    public void setData(FaceInfo faceInfo, String text) {
        this.faceInfo = faceInfo;
        this.text = text;
    }

    private void layoutImage() {
        float uploadScaleFactor = getUploadPhotoScaleRatio();

        // The bitmap is treated as its size times the upload factor, and the smaller ratio fits it
        // inside the view. For example, a 1000x2000 image with factor 0.5 in a 500x500 view gives
        // scaleWidth 1.0 and scaleHeight 0.5, so scale is 0.5.
        float scaleHeight = viewHeight / (imageHeight * uploadScaleFactor);
        float scaleWidth = viewWidth / (imageWidth * uploadScaleFactor);
        scale = Math.min(scaleHeight, scaleWidth);

        // 计算绘制偏移量（居中绘制）
        imageOffset.x = (int) ((viewWidth - scale * imageWidth * uploadScaleFactor) / 2);
        // Each offset is half the unused space on that axis. In the example the drawn size is
        // 250x500, so imageOffset becomes (125, 0).
        imageOffset.y = (int) ((viewHeight - uploadScaleFactor * (imageHeight * scale)) / 2);
    }

    private float getUploadPhotoScaleRatio() {
        return ImageUtils.computeScaleFactor(imageWidth);
    }

    private void computeFaceRect() {
        // Without faceInfo the box keeps its previous value, which is empty at the origin at
        // first.
        if (faceInfo != null) {
            // Face coordinates are multiplied by scale alone, without the upload factor used in
            // layoutImage. The box grows by half the stroke on each side, so the stroke's inner
            // edge lies on the face bounds; strokeWidth / 2 is integer division.
            float x = faceInfo.getX() * scale - strokeWidth / 2;
            float y = faceInfo.getY() * scale - strokeWidth / 2;
            float right = faceInfo.getWidth() * scale + strokeWidth / 2 + x;
            float bottom = faceInfo.getHeight() * scale + y + strokeWidth / 2;

            faceRect.set(x, y, right, bottom);
        }
    }

    private void layoutText() {
        // getWidth of this layout returns textWidth (125dp), not the width of the longest line, so
        // the bubble is always textWidth plus two paddings wide.
        textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 1F,
                false);

        // 计算文字位置
        int textGravity = getTextLayoutGravity();
        float x, y;
        // With LEFT, the text's right end sits horizontalOffset past the face center, so the
        // bubble extends to the left. With RIGHT, the bubble starts horizontalOffset before the
        // center and extends to the right.
        if ((textGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x = (faceRect.left + faceRect.right) / 2 + horizontalOffset - textLayout.getWidth();
        } else {
            // Gravity.RIGHT
            x = (faceRect.left + faceRect.right) / 2 - horizontalOffset;
        }
        if ((textGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            // TOP puts the bubble's bottom at faceRect.top - arrowHeight - verticalGap, leaving
            // room for the arrow. BOTTOM starts the bubble the same distance below the face.
            y = faceRect.top - arrowHeight - verticalGap - textLayout.getHeight() - textPadding * 2;
        } else {
            // Gravity.BOTTOM
            y = faceRect.bottom + arrowHeight + verticalGap;
        }

        // 计算文字背景框的位置
        float left = x;
        float top = y;
        float right = x + textLayout.getWidth() + textPadding * 2;
        float bottom = y + textLayout.getHeight() + textPadding * 2;

        textRect.set(left, top, right, bottom);

        // 文字背景框偏移：如果矩形框超出父View，设置偏移量，将文字背景框平移到父View以内
        layoutBubble(textGravity);
    }

    private int getTextLayoutGravity() {
        // The bubble goes toward the larger margin: faceRect.left is compared with the space from
        // the face's right edge to the view's right edge, and top is compared with bottom the same
        // way. E.g. viewWidth 1000, imageOffset.x 0 and a face from 600 to 800 give 600 > 200, so
        // LEFT.
        int gravity = faceRect.left > viewWidth - imageOffset.x - faceRect.right ? Gravity.LEFT
                : Gravity.RIGHT;
        gravity |= faceRect.top > viewHeight - imageOffset.y - faceRect.bottom ? Gravity.TOP
                : Gravity.BOTTOM;
        return gravity;
    }

    /**
     * Moves the bubble inside the view, whose edges in image coordinates are -imageOffset and the
     * view size minus imageOffset, then rebuilds the arrow. Only the vertical shift is applied to
     * the arrow, so it stays centered on the face horizontally.
     */
    private void layoutBubble(int gravity) {
        // 水平方向偏移
        float xOffSet = 0;
        // E.g. with imageOffset.x 20 and textRect.left -50: -50 < -20, so xOffSet is 30 and the
        // bubble's left edge moves to -20, the view's left edge.
        if (textRect.left < -imageOffset.x) {
            xOffSet = -(textRect.left + imageOffset.x);
        } else if (textRect.right > viewWidth - imageOffset.x) {
            xOffSet = viewWidth - (textRect.right + imageOffset.x);
        }

        textRect.left += xOffSet;
        textRect.right += xOffSet;

        // 垂直方向偏移
        float yOffSet = 0;
        if (textRect.top < -imageOffset.y) {
            yOffSet = -(textRect.top + imageOffset.y);
        } else if (textRect.bottom > viewHeight - imageOffset.y) {
            yOffSet = viewHeight - (textRect.bottom + imageOffset.y);
        }
        textRect.top += yOffSet;
        textRect.bottom += yOffSet;

        arrowPath.reset();
        // TOP: the base starts 0.5 px inside the bubble's bottom edge, left of the face center;
        // the lines go down to a tip just above the face and back up, so the triangle points down
        // at the face.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            // 背景顶部对齐，箭头向下
            arrowPath.moveTo((faceRect.left + faceRect.right) / 2 - arrowWidth / 2,
                    faceRect.top - (verticalGap + 0.5F) - arrowHeight);

            // 使小三角跟着文字背景框平移
            arrowPath.rMoveTo(0, yOffSet);
            arrowPath.rLineTo(arrowWidth / 2, arrowHeight);
            arrowPath.rLineTo(arrowWidth / 2, -arrowHeight);
        } else {
            // BOTTOM: the first two moves only position the pen, so the drawn triangle has its
            // base 0.5 px inside the bubble's top edge and its tip pointing up at the face, all
            // shifted by yOffSet.
            arrowPath.moveTo((faceRect.left + faceRect.right) / 2,
                    faceRect.bottom + (verticalGap + 0.5F));

            arrowPath.rMoveTo(-arrowWidth / 2, arrowHeight);
            arrowPath.rMoveTo(0, yOffSet);
            arrowPath.rLineTo(arrowWidth / 2, -arrowHeight);
            arrowPath.rLineTo(arrowWidth / 2, arrowHeight);
        }
    }
}
