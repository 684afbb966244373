/*
 * Stacks page bitmaps that swing about their left edge through a Camera-built 3D matrix driven by
 * rotateY. Once rotateY reaches exactly -180, it also curls a corner whose tip follows a quadratic
 * path, then fades in the first child TextView above everything. onSizeChanged fixes the geometry
 * on the first non-zero size, and dispatchDraw rebuilds the clip paths from curlPoint, draws the
 * pages and curl, then the children. The show and hide AnimatorSets write rotateY and curlPoint
 * through setRotateY and setPresent, and both of those invalidate. The single matrix field is
 * overwritten by every transform step, so the order of draw calls decides what it holds.
 */
package com.zenritec.horoscope.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * View that plays a page flip and curl animation and then fades in the answer text.
 * The page geometry is computed only once, on the first non-empty size.
 */
public class PagingView extends FrameLayout {

    /**
     * Base unit in pixels for the camera distance and for every small offset of the page layers
     * and the curl.
     */
    private final int padding = ScreenUtils.dpToPx(4.0F);

    private Paint pagePaint;
    private Paint shadowPaint;

    private Path frontPath;
    private Path backPath;
    private Path foldPath;
    private Path backClipPath;
    private Path frontClipPath;
    private Path shadowClipPath;

    private Camera camera;
    private Matrix matrix;

    /**
     * Page rotation in degrees; the animators move it between 0 and -180, and dispatchDraw draws
     * the curl only at exactly -180.
     */
    private float rotateY;

    private TextView answerView;
    private GradientDrawable leftShade;
    private GradientDrawable rightShade;
    private GradientDrawable bottomShade;

    public PagingView(Context context) {
        this(context, null);
    }

    public PagingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pagePaint.setColor(0xFFBC9A74);
        pagePaint.setFilterBitmap(true);
        pagePaint.setDither(true);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColorFilter(new LightingColorFilter(0xDDDDDD, 0x000000));

        frontPath = new Path();
        backPath = new Path();
        foldPath = new Path();
        backClipPath = new Path();
        frontClipPath = new Path();
        shadowClipPath = new Path();

        camera = new Camera();
        // The camera sits at z = -3 * padding, so its distance scales with padding's dp
        // conversion.
        camera.setLocation(0, 0, -3 * padding);

        matrix = new Matrix();

        screenWidth = ScreenUtils.screenWidth;

        Bitmap tempPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kl);
        // Both bitmaps are scaled so their width is a third of the screen width; for a 1080 px
        // screen and a 540 px wide source, pageScale is 0.33 * 1080 / 540 = 0.66.
        float pageScale = .33F * screenWidth / tempPageBitmap.getWidth();
        // matrix is only scratch here; applyCurlTransform and drawCurl overwrite it while drawing.
        matrix.setScale(pageScale, pageScale);
        pageBitmap = Bitmap.createBitmap(tempPageBitmap, 0, 0,
                tempPageBitmap.getWidth(),
                tempPageBitmap.getHeight(),
                matrix, true);

        Bitmap tempCurlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kt);
        float curlScale = .33F * screenWidth / tempCurlBitmap.getWidth();
        matrix.setScale(curlScale, curlScale);
        curlBitmap = Bitmap.createBitmap(tempCurlBitmap, 0, 0,
                tempCurlBitmap.getWidth(),
                tempCurlBitmap.getHeight(),
                matrix, true);

        // Shared gradients: leftShade runs along the fold edge, and rightShade and bottomShade run
        // along the flap's sides. Their bounds are set again before each draw.
        leftShade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0x44111111, 0x00111111});
        leftShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        rightShade = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0x60111111, 0x00111111});
        rightShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x60111111, 0x00111111});
        bottomShade.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only a TextView as first child becomes the answer view; the animators and resetState use
        // it later.
        if (getChildCount() > 0 && (getChildAt(0) instanceof TextView)) {
            answerView = (TextView) getChildAt(0);

            FrameLayout.LayoutParams lp = (LayoutParams)answerView.getLayoutParams();
            // The answer text gets the same width as the scaled page, a third of the screen.
            lp.width = screenWidth / 3;
            lp.leftMargin = screenWidth / 6 - padding;

            // Hidden until the show animation fades it in.
            answerView.setAlpha(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs once, since baseCorners stays non-null afterwards, so later size changes keep the
        // first geometry; a zero width or height is skipped.
        if (baseCorners == null && w * h > 0) {
            Rect pageRect = new Rect((w - pageBitmap.getWidth()) / 2, (h - pageBitmap.getHeight()) / 2, (w + pageBitmap.getWidth()) / 2, (h + pageBitmap.getHeight()) / 2);

            // Three page corners as x,y pairs: indices 0-1 are top-right, 2-3 bottom-left and 4-5
            // bottom-right. mapPagePoints maps them into frontCorners and backCorners, and
            // buildCurlPath and frontPath read those by the same indices.
            baseCorners = new float[] {pageRect.right, pageRect.top, pageRect.left, pageRect.bottom, pageRect.right, pageRect.bottom};

            frontCorners = new float[baseCorners.length];
            backCorners = new float[baseCorners.length];

            // Left and top edge of the centred page; getWidth() and getHeight() already equal w
            // and h when onSizeChanged runs.
            pageOffsetX = (getWidth() - pageBitmap.getWidth()) / 2;
            pageOffsetY = (getHeight() - pageBitmap.getHeight()) / 2;

            // The curl area spans one curl width either side of the centre line, with its top edge
            // at curlTopY and its bottom-right corner at cornerPoint.
            curlLeftX = w / 2 - curlBitmap.getWidth();
            curlTopY = (h - curlBitmap.getHeight()) / 2;

            cornerPoint.x = w / 2 + curlBitmap.getWidth();
            cornerPoint.y = (h + curlBitmap.getHeight()) / 2;

            // A quadratic curve from cornerPoint to the same y one curl width left of centre,
            // pulled up towards a control point a quarter curl height above the view centre. Both
            // ends share cornerPoint.y, which setPresent relies on.
            Path animPath = new Path();
            animPath.moveTo(cornerPoint.x, cornerPoint.y);
            animPath.quadTo(w / 2, h / 2 - curlBitmap.getHeight() / 4, w / 2 - curlBitmap.getWidth(), (h + curlBitmap.getHeight()) / 2);

            pathMeasure = new PathMeasure(animPath, false);
            // This is a distance of 1 px, not a rate, so the first curlPoint lies just off
            // cornerPoint; computeCurlPoints divides by the x and y gaps between the two.
            pathMeasure.getPosTan(1.0F, tanPosition, null);
            curlPoint.x = tanPosition[0];
            curlPoint.y = tanPosition[1];
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clip paths are rebuilt from the current curlPoint every frame, before any drawing uses
        // them.
        updateClipPaths();

        // 1.绘制前页
        drawFrontPage(canvas);
        // 2.翻到背面时绘制卷角
        if (rotateY == -180F) {
            drawCurl(canvas);
        }

        // Children are drawn last so the answer text sits above the pages.
        super.dispatchDraw(canvas);
    }

    private void drawCurl(Canvas canvas) {
        // Fold angle from the two fold offsets: atan2 takes the bottom-edge offset as y and the
        // right-edge offset as x, so equal offsets give 45 degrees. The flap is later turned by
        // twice this angle to mirror it across the fold.
        float curlAngle = (float) Math.toDegrees(Math.atan2(cornerPoint.x - foldStartPoint.x, cornerPoint.y - foldEndPoint.y));
        canvas.save();
        {
            camera.save();
            {
                // A fixed 30 degree X tilt, the same rotateX step that applyCurlTransform applies
                // to the pages.
                camera.rotateX(30F);
                camera.getMatrix(matrix);
            }
            camera.restore();

            // camera center to layout center
            matrix.preTranslate(-(getWidth() - pageBitmap.getWidth()) / 2, -getHeight() / 2);

            // Moves the pivot back and shifts the curl up and to the left by padding-based
            // amounts.
            matrix.postTranslate((getWidth() - pageBitmap.getWidth()) / 2 - 1.2F * padding, getHeight() / 2 - 2 * padding);

            canvas.concat(matrix);

            canvas.save();
            {
                // 卷角部分
                canvas.clipPath(backClipPath);
                // Mirror the curl bitmap about its centre, rotate it by twice the fold angle about
                // its bottom-left corner, then move that corner onto curlPoint, so the flap's tip
                // tracks the curl point.
                matrix.setScale(-1F, 1F, curlBitmap.getWidth() / 2, 0);
                matrix.postRotate(2F * curlAngle, 0, curlBitmap.getHeight());
                matrix.postTranslate(curlPoint.x, curlPoint.y - curlBitmap.getHeight());
                canvas.concat(matrix);
                // shadowPaint's LightingColorFilter multiplies the colours, so the flap is drawn
                // darker than the page.
                canvas.drawBitmap(curlBitmap, 0, 0, shadowPaint);
            }
            canvas.restore();

            canvas.save();
            {
                // 卷边阴影
                canvas.clipPath(frontClipPath);
                // Turning the canvas by the fold angle about foldStartPoint lines the vertical
                // leftShade strip up with the fold line; the strip is a quarter curl width wide
                // and spans the full height before clipping.
                canvas.rotate(curlAngle, foldStartPoint.x, foldStartPoint.y);
                leftShade.setBounds((int) foldStartPoint.x, 0, (int) (foldStartPoint.x + curlBitmap.getWidth() / 4), getHeight());
                leftShade.draw(canvas);
            }
            canvas.restore();

            canvas.save();
            {
                // 卷角阴影
                canvas.clipPath(shadowClipPath);
                // Rotated with the flap about curlPoint, so both shade strips follow the flap's
                // right and bottom edges.
                canvas.rotate(2F * curlAngle, curlPoint.x, curlPoint.y);
                // Fixed pixel sizes: the right strip is 15 px wide, ends at curlPoint's x and
                // reaches 5 px below it.
                int rightShadeOffsetX = 15;
                int rightShadeOffsetY = 5;
                int iCurlX = (int)(curlPoint.x);
                int iCurlY = (int)(curlPoint.y);
                rightShade.setBounds(iCurlX - rightShadeOffsetX, iCurlY - curlBitmap.getHeight(),
                        iCurlX, iCurlY + rightShadeOffsetY);
                rightShade.draw(canvas);

                // The bottom strip starts 5 px left of curlPoint, runs one curl width to the right
                // and is 15 px tall.
                int bottomShadeOffsetX = 5;
                int bottomShadeOffsetY = 15;
                bottomShade.setBounds(iCurlX - bottomShadeOffsetX, iCurlY,
                        iCurlX + curlBitmap.getWidth(), iCurlY + bottomShadeOffsetY);
                bottomShade.draw(canvas);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    private Bitmap pageBitmap;
    private Bitmap curlBitmap;

    private float pageOffsetX;
    private float pageOffsetY;

    /**
     * Set up on the first size change; frontCorners and backCorners are then rewritten by every
     * mapPagePoints call during drawing.
     */
    private float[] baseCorners;
    private float[] frontCorners;
    private float[] backCorners;

    private int curlLeftX;
    private int curlTopY;

    /**
     * Geometry points updated in place each frame: setPresent writes curlPoint, and
     * computeCurlPoints writes the fold and edge points.
     */
    private PointF frontPoint = new PointF();
    private PointF frontEdgePoint = new PointF();
    private PointF curlPoint = new PointF();
    private PointF cornerPoint = new PointF();
    private PointF foldStartPoint = new PointF();
    private PointF foldEndPoint = new PointF();
    private PointF curlEdgePoint = new PointF();
    private PointF foldEdgePoint = new PointF();

    private void drawFrontPage(Canvas canvas) {
        canvas.save();
        {
            // 前页,取变换后的左下点作为前页裁剪路径的起点
            applyPageTransform(canvas, false);
            // frontCorners now hold this page's mapped corners, and frontPath starts at its
            // bottom-left.
            mapPagePoints(frontCorners);
            frontPath.reset();
            frontPath.moveTo(frontCorners[2], frontCorners[3]);
            frontEdgePoint.x = frontCorners[2];
            frontEdgePoint.y = frontCorners[3];
            // The scale is applied after mapPagePoints, so the mapped corners do not include it.
            canvas.scale(1.04f, 1.10f, pageOffsetX, getHeight() / 2);
            canvas.drawBitmap(pageBitmap, pageOffsetX, pageOffsetY, pagePaint);
        }
        canvas.restore();

        canvas.save();
        {
            // 背页,在前页变换的基础上平移后绘制，并在阴影裁剪区域内绘制卷边阴影
            matrix.postTranslate(-padding, -2 * padding);
            mapPagePoints(backCorners);

            canvas.concat(matrix);
            canvas.drawBitmap(curlBitmap, pageOffsetX, pageOffsetY, pagePaint);

            // The clip comes after concat, so shadowClipPath is read in this layer's transformed
            // coordinates.
            canvas.clipPath(shadowClipPath);
            leftShade.setBounds((int)pageOffsetX, curlTopY, (int)(pageOffsetX + curlBitmap.getWidth() / 4), (int)cornerPoint.y);
            leftShade.draw(canvas);
        }
        canvas.restore();

        // Fills the band between the front page's edges and the offset layer's edges with the page
        // colour, joining the two layers.
        Path foldTmpPath = buildCurlPath(foldPath);
        canvas.drawPath(foldTmpPath, pagePaint);

        // Above -75 degrees the back layer is drawn first and the curled page covers it; past -75
        // the order swaps and the back layer ends up on top. Both calls also remap frontCorners
        // and backCorners.
        if (rotateY > -75F) {
            drawBackPage(canvas);
            drawCurledPage(canvas);
        } else {
            drawCurledPage(canvas);
            drawBackPage(canvas);
            // Uses frontCorners from drawCurledPage and backCorners from drawBackPage, not the
            // front page's corners.
            Path backTmpPath = buildCurlPath(backPath);
            canvas.drawPath(backTmpPath, pagePaint);
        }

        // frontPath began at the front page's bottom-left, but these corners now come from the
        // last drawCurledPage and drawBackPage calls. The closed shape therefore fills the gap at
        // the bottom-left between the layers with a curved edge.
        frontPath.quadTo(backCorners[2], backCorners[3], frontCorners[2], frontCorners[3]);

        frontPath.lineTo(backCorners[2], backCorners[3]);
        frontPath.close();
        canvas.drawPath(frontPath, pagePaint);
    }

    private void drawCurledPage(Canvas canvas) {
        canvas.save();
        {
            // Back-page rotation plus the child offset; at rotateY -180 that offset reduces to
            // -2.4 * padding in x.
            applyCurlTransform(canvas, true, true);
            mapPagePoints(frontCorners);
            frontPoint.x = frontCorners[2];
            frontPoint.y = frontCorners[3];
            canvas.scale(1.06F, 1.10F, pageOffsetX, getHeight() / 2);
            canvas.drawBitmap(pageBitmap, pageOffsetX, pageOffsetY, pagePaint);
        }
        canvas.restore();
    }

    private void drawBackPage(Canvas canvas) {
        canvas.save();
        {
            // A null canvas builds the matrix without concatenating it, so the offset can be added
            // and the corners mapped before concat.
            applyPageTransform(null, true);
            matrix.postTranslate(-padding, -2 * padding);
            mapPagePoints(backCorners);
            canvas.concat(matrix);
            canvas.drawBitmap(curlBitmap, pageOffsetX, pageOffsetY, shadowPaint);
        }
        canvas.restore();
    }

    private void applyPageTransform(Canvas canvas, boolean isBackPage) {
        applyCurlTransform(canvas, isBackPage, false);
    }

    /**
     * Builds the shared matrix from three rotations that depend on rotateY, plus an extra Y
     * rotation of rotateY for a back page. At rotateY 0 the angles are Y -20, X 30 and Z -5; at
     * -180 they are Y 0, X 30 and Z 1, plus Y -180 for a back page. The pre- and post-translation
     * make the page's left edge at mid-height the pivot.
     */
    private void applyCurlTransform(Canvas canvas, boolean isBackPage, boolean isChild) {
        camera.save();
        {
            camera.rotateY(-rotateY * 20F / 180 - 20F);
            camera.rotateX(30F);
            camera.rotateZ(-rotateY / 30 - 5.F);
            camera.rotateY(isBackPage ? rotateY : 0F);
            camera.getMatrix(matrix);
        }
        camera.restore();

        // camera center to layout center
        matrix.preTranslate(-(getWidth() - pageBitmap.getWidth()) / 2, -getHeight() / 2);

        // Slides the page right as it turns: at -180, cameraOffset is -pageWidth / 2, which adds
        // half a page width to the x shift.
        float cameraOffset = rotateY * pageBitmap.getWidth() / 360;
        matrix.postTranslate((getWidth() - pageBitmap.getWidth()) / 2 - cameraOffset, getHeight() / 2);

        if (isChild) {
            // At rotateY 0 this lifts the layer by 4 * padding; at -180 the y part cancels to 0.
            matrix.postTranslate(-padding * 2.4F, -rotateY * padding * 4.0F / 180.0F - padding * 4);
        }

        if (canvas != null) {
            canvas.concat(matrix);
        }
    }


    private void mapPagePoints(float[] dst) {
        // Maps the three base corners through whatever matrix holds at that moment, so callers set
        // the matrix first.
        matrix.mapPoints(dst, baseCorners);
    }

    /**
     * Six-point polygon: front top-right, bottom-right and bottom-left, then back bottom-left,
     * bottom-right and top-right. dst is reset and returned so the same Path is reused.
     */
    private Path buildCurlPath(Path dst) {
        dst.reset();

        dst.moveTo(frontCorners[0], frontCorners[1]);
        dst.lineTo(frontCorners[4], frontCorners[5]);
        dst.lineTo(frontCorners[2], frontCorners[3]);

        dst.lineTo(backCorners[2], backCorners[3]);
        dst.lineTo(backCorners[4], backCorners[5]);
        dst.lineTo(backCorners[0], backCorners[1]);

        dst.close();
        return dst;
    }


    // 由触摸点(curlPoint)和角点(cornerPoint)求卷边在底边上的端点(foldStartPoint)和在右边上的端点(foldEndPoint)，
    // 再按 curlTopY 插值得到 curlEdgePoint 和 foldEdgePoint
    private void computeCurlPoints() {
        // The fold line is the perpendicular bisector of curlPoint to cornerPoint through this
        // midpoint. With gaps dx and dy from midpoint to corner, it meets the bottom edge dy * dy
        // / dx + dx left of the corner and the right edge dx * dx / dy + dy above it. For example,
        // dx = 40 and dy = 30 give 62.5 and about 83.3; both gaps must be non-zero.
        PointF cornerCenterPoint = midpoint(curlPoint, cornerPoint);

        float leftDeltaX = cornerPoint.y - cornerCenterPoint.y;
        float leftDeltaY = cornerPoint.x - cornerCenterPoint.x;
        float foldOffsetX = arcRadius(leftDeltaX, leftDeltaY);
        foldStartPoint.x = cornerPoint.x - foldOffsetX;
        foldStartPoint.y = cornerPoint.y;

        float topDeltaX = cornerPoint.x - cornerCenterPoint.x;
        float topDeltaY = cornerPoint.y - cornerCenterPoint.y;

        float foldOffsetY = arcRadius(topDeltaX, topDeltaY);

        foldEndPoint.x = cornerPoint.x;
        foldEndPoint.y = cornerPoint.y - foldOffsetY;

        // Fraction of the height from foldEndPoint to cornerPoint at which y reaches curlTopY; for
        // example, foldEnd.y 100, curlTopY 150 and corner.y 300 give 0.25. foldEdgePoint then lies
        // where the fold crosses the top edge, and updateClipPaths uses both results only when
        // foldEndPoint is at or above curlTopY.
        float effectRate = (curlTopY - foldEndPoint.y) / (cornerPoint.y - foldEndPoint.y);

        interpolatePoint(foldEndPoint, curlPoint, effectRate, curlEdgePoint);

        interpolatePoint(foldEndPoint, foldStartPoint, effectRate, foldEdgePoint);
    }

    /**
     * All three paths start at curlPoint. shadowClipPath outlines the curl area on curlPoint's
     * side of the fold, frontClipPath the region between the fold and the corner, and backClipPath
     * the flap triangle.
     */
    private void updateClipPaths() {
        computeCurlPoints();
        resetPaths(shadowClipPath, frontClipPath, backClipPath);

        shadowClipPath.lineTo(foldStartPoint.x, foldStartPoint.y);
        shadowClipPath.lineTo(curlLeftX, foldStartPoint.y);
        shadowClipPath.lineTo(curlLeftX, curlTopY);

        frontClipPath.lineTo(foldStartPoint.x, foldStartPoint.y);
        frontClipPath.lineTo(cornerPoint.x, cornerPoint.y);

        backClipPath.lineTo(foldStartPoint.x, foldStartPoint.y);

        // If foldEndPoint lies below the top edge, the fold meets the right side inside the area
        // and the paths run straight to it; otherwise they are cut along the top edge.
        if (foldEndPoint.y > curlTopY) {
            shadowClipPath.lineTo(cornerPoint.x, curlTopY);
            frontClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);
            backClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);
        } else {
            frontClipPath.lineTo(cornerPoint.x, curlTopY);
            frontClipPath.lineTo(foldEdgePoint.x, foldEdgePoint.y);
            frontClipPath.lineTo(curlEdgePoint.x, curlEdgePoint.y);

            backClipPath.lineTo(foldEdgePoint.x, foldEdgePoint.y);
            backClipPath.lineTo(curlEdgePoint.x, curlEdgePoint.y);
        }

        shadowClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);
        shadowClipPath.close();
        frontClipPath.close();
        backClipPath.close();
    }

    private void resetPaths(Path... paths) {
        for (Path tmpPath : paths) {
            tmpPath.reset();
            tmpPath.moveTo(curlPoint.x, curlPoint.y);
        }
    }

    private PointF midpoint(PointF p1, PointF p2) {
        // Returns a new PointF on each call, so computeCurlPoints allocates one every frame.
        PointF point = new PointF();
        point.x = (p1.x + p2.x) / 2F;
        point.y = (p1.y + p2.y) / 2F;
        return point;
    }

    /**
     * Linear interpolation into dpPoint: rate 0 gives startPoint, 1 gives endPoint, and rates
     * outside 0..1 extrapolate.
     */
    private void interpolatePoint(PointF startPoint, PointF endPoint, float rate, PointF dpPoint) {
        dpPoint.x = startPoint.x + (endPoint.x - startPoint.x) * rate;
        dpPoint.y = startPoint.y + (endPoint.y - startPoint.y) * rate;
    }

    /**
     * Divides by h, so h must be non-zero.
     */
    private float arcRadius(float a, float h) {
        return a * a / h + h;
    }

    private void setRotateY(float rotateY) {
        this.rotateY = rotateY;
        invalidate();
    }

    // from 0 to 100
    private void setPresent(int present) {
        // Maps 0..100 to a distance along the curl path. Rates 0 and 1 become .001 and .999
        // because both path ends share cornerPoint's y, and rate 0 would put curlPoint on
        // cornerPoint. Either would make a gap in computeCurlPoints zero.
        float rate = present / 100F;
        if (rate == 1F) {
            rate = .999F;
        } else if (rate == 0F) {
            rate = .001F;
        }
        pathMeasure.getPosTan(pathMeasure.getLength() * rate, tanPosition, null);
        curlPoint.x = tanPosition[0];
        curlPoint.y = tanPosition[1];
        invalidate();
    }

    private PathMeasure pathMeasure;
    private float[] tanPosition = new float[2];

    private int screenWidth;

    private void initShowAnimator() {
        // Runs from 20 to -180 over 800 ms, but only values at or below 0 are applied, so rotateY
        // stays unchanged at first.
        ValueAnimator rotateAnimator = ValueAnimator.ofInt(20, -180)
                .setDuration(800);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value <= 0) {
                    setRotateY(value);
                }
            }
        });

        // 900 steps over 2400 ms after a 400 ms delay; value % 150 gives six cycles, each curling
        // from 0 to 100 and holding at 100 for the rest. For example, 170 gives 20, and 280 gives
        // 130, which is capped to 100.
        ValueAnimator moveAnimator = ValueAnimator.ofInt(0, 150 * 6 - 1)
                .setDuration(2400);
        moveAnimator.setStartDelay(400);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue() % 150;
                setPresent(Math.min(value, 100));
            }
        });

        ObjectAnimator answerAnimator = ObjectAnimator.ofFloat(answerView, "alpha", 0F, 1F);
        // The fade starts at 2800 ms, just as the six curl cycles end (400 + 2400).
        answerAnimator.setStartDelay(2800);

        showAnimatorSet = new AnimatorSet();
        // All three start together, and their start delays set the offsets.
        showAnimatorSet.playTogether(rotateAnimator, moveAnimator, answerAnimator);
    }

    private void initHideAnimator() {
        // The fade-out and the rotation back to 0 run at the same time.
        ObjectAnimator answerAnimator = ObjectAnimator.ofFloat(answerView, "alpha", 1F, 0F);

        ValueAnimator rotateAnimator = ValueAnimator.ofInt(-180, 0)
                .setDuration(800);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotateY = (int) animation.getAnimatedValue();
                if (rotateY >= -180) {
                    setRotateY(rotateY);
                }
            }
        });

        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(answerAnimator, rotateAnimator);
    }

    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;

    public void startShowAnimation(Animator.AnimatorListener listener) {
        // Built on the first call and reused after that; the ObjectAnimator binds to whatever
        // answerView is at build time.
        if (showAnimatorSet == null) {
            initShowAnimator();
        }
        // Listeners from earlier calls are removed, so only this call's listener fires on this
        // run.
        showAnimatorSet.removeAllListeners();
        showAnimatorSet.addListener(listener);
        showAnimatorSet.start();
    }

    public void startHideAnimation(Animator.AnimatorListener listener) {
        if (hideAnimatorSet == null) {
            initHideAnimator();
        }
        // As with show, only the listener from this call stays attached.
        hideAnimatorSet.removeAllListeners();
        hideAnimatorSet.addListener(listener);
        hideAnimatorSet.start();
    }

    public void resetState() {
        // answerView must be non-null here.
        answerView.setAlpha(0F);
        setRotateY(0F);
    }

    public void setAnswer(String answer) {
        // Ignored when the layout gave no TextView child.
        if (answerView != null) {
            answerView.setText(answer);
        }
    }
}
