/*
 * Draws a six-axis hexagonal radar chart: a filled hexagon background, dashed spokes, four rings,
 * vertex dots, a label and a value per axis, the score polygon and an optional average number at
 * the center. setData fills or updates six ScoreItem entries and requests layout. onMeasure
 * derives the radius and center from the width and rebuilds both cached paths, and onDraw paints
 * from those paths and the scores. The setters only change paints and flags, so they take effect
 * at the next measure or draw.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.horoscope.entity.model.CategoryScore;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeScores;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PolygonRatingView extends View {

    /**
     * Per-axis color for vertex dots and value text, indexed by axis 0 to 5, used when no override
     * color has been set.
     */
    private static final int sectorColors[] = {
            0xFFFE8327, 0xFFFD635D, 0xFFFF543D,
            0xFFFFC73A, 0xFFFF543D, 0xFFFE3068
    };
    private final static int valueTextSize = ScreenUtils.dpToPx(16f);
    private final static int labelTextSize = ScreenUtils.dpToPx(14f);
    private final static int averageTextSize = ScreenUtils.dpToPx(40f);
    /**
     * Five pixels drawn, five skipped, for the dashed spokes.
     */
    private static final float[] dashIntervals = new float[]{5f, 5f};
    private Paint linePaint;
    private Paint textPaint;
    private Paint dotPaint;
    private Paint areaPaint;
    private Paint averagePaint;
    /**
     * rotationMatrix and scorePath belong to buildScorePath, and outlineMatrix and outlinePath to
     * buildOutlinePath; both paths are rebuilt only from onMeasure.
     */
    private Matrix rotationMatrix;
    private Path scorePath;
    private Matrix outlineMatrix;
    private Path outlinePath;

    private int linesColor;
    private int titleColor;
    private int dotsColor;
    private float centerX;
    private float centerY;
    private float radius;
    private boolean dotsColored;
    /**
     * While true, buildScorePath gives fillPaint a vertical gradient shader spanning the outer
     * hexagon.
     */
    private boolean gradientFill = true;
    private Paint gridPaint;
    private Paint fillPaint;
    /**
     * Only drawn as text at the center; set only by the HoroscopeScores overload of setData and
     * never derived from the six scores.
     */
    private float averageScore;
    private List<ScoreItem> scores = new ArrayList<>();
    /**
     * In dp; converted to pixels on every draw.
     */
    private int dotsRadius = 6;
    private int solidAreaColor = 0x33FBA05E;
    private Paint solidAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean averageVisible = true;
    private boolean labelsAtCenter;
    /**
     * The score that reaches the outer hexagon; a larger score pushes its vertex past the outline.
     */
    private float maxScore = 5f;
    private int scoreTextSize = valueTextSize;
    private int scoreColor;
    private boolean scoreColored;
    /**
     * Maps scores onto the band between 40% and 100% of the radius instead of starting at the
     * center.
     */
    private boolean innerShape;
    private boolean percentMode;
    private boolean boldLabels;

    public PolygonRatingView(Context context) {
        this(context, null);
    }


    public PolygonRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linesColor = ContextCompat.getColor(context, R.color.g9);
        titleColor = ContextCompat.getColor(context, R.color.g_);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(linesColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(3);

        solidAreaPaint.setColor(solidAreaColor);
        solidAreaPaint.setStyle(Paint.Style.STROKE);
        solidAreaPaint.setStrokeWidth(3);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(linesColor);
        linePaint.setPathEffect(new DashPathEffect(dashIntervals, 0));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(0xCCFF3267);
        fillPaint.setStrokeWidth(3);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(titleColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(valueTextSize);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(0x33FBA05E);

        averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePaint.setColor(0xFFFFFFFF);
        averagePaint.setTextAlign(Paint.Align.CENTER);
        averagePaint.setTextSize(averageTextSize);

        rotationMatrix = new Matrix();
        scorePath = new Path();

        outlineMatrix = new Matrix();
        outlinePath = new Path();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Everything scales from the width, and the height spec is ignored. A width of 1000 gives
        // radius 250, a center at (500, 400) and a measured height of 875.
        radius = widthSize * 0.25f;
        centerX = widthSize / 2;
        centerY = radius * 1.6f;

        // The paths depend on radius and center, so they are rebuilt here; this is why setData
        // requests layout instead of only redrawing.
        buildScorePath();
        buildOutlinePath();

        setMeasuredDimension(widthSize, (int) (radius * 3.5));
    }

    /**
     * Places each vertex straight above the center, then rotates it by 60 degrees per index.
     * The path stays empty until scores holds six entries.
     */
    private void buildScorePath() {
        float cosPoint[] = new float[2];
        float outPoint[] = new float[2];
        scorePath.reset();
        if (scores.size() < 6) return;

        // The gradient runs from the top to the bottom of the outer hexagon and is created again
        // on each rebuild while gradientFill is true.
        if (gradientFill) {
            fillPaint.setShader(new LinearGradient(centerX, centerY - radius, centerX,
                    centerY + radius, 0xCCF4C07B, 0xCCFF3267, Shader.TileMode.CLAMP));
        }

        cosPoint[0] = centerX;
        rotationMatrix.reset();
        for (int i = 0; i < 6; i++) {
            // postRotate accumulates, so vertex i is turned 60*i degrees clockwise about the
            // center, the same direction as the dot and label drawn for index i.
            if (i > 0) rotationMatrix.postRotate(60, centerX, centerY);

            if (innerShape) {
                // Example with radius 250 and maxScore 5: a score of 2.5 lands 100 + 75 = 175px
                // above the center in inner mode, and 2.5 * 250 / 5 = 125px above it otherwise.
                cosPoint[1] = (centerY - 0.4f * radius)
                        - (scores.get(i).score * (0.6f * radius) / maxScore);
            } else {
                cosPoint[1] = centerY - scores.get(i).score * radius / maxScore;
            }

            rotationMatrix.mapPoints(outPoint, cosPoint);

            if (i == 0) {
                scorePath.moveTo(outPoint[0], outPoint[1]);
            } else {
                scorePath.lineTo(outPoint[0], outPoint[1]);
            }

        }
        scorePath.close();
    }

    /**
     * Uses the same rotation scheme as the score path with every vertex at full radius, giving the
     * background hexagon whose corners the outer ring and dots meet.
     */
    private void buildOutlinePath() {
        float cosPoint[] = new float[2];
        float outPoint[] = new float[2];
        outlinePath.reset();
        cosPoint[0] = centerX;
        outlineMatrix.reset();
        for (int i = 0; i < 6; i++) {
            if (i > 0) outlineMatrix.postRotate(60, centerX, centerY);

            cosPoint[1] = centerY - radius;

            outlineMatrix.mapPoints(outPoint, cosPoint);

            if (i == 0) {
                outlinePath.moveTo(outPoint[0], outPoint[1]);
            } else {
                outlinePath.lineTo(outPoint[0], outPoint[1]);
            }

        }
        outlinePath.close();
    }

    public void setLinePathEffect(PathEffect effect) {
        linePaint.setPathEffect(effect);
    }

    public void setDotsRadius(int dotsRadius) {
        this.dotsRadius = dotsRadius;
    }

    /**
     * Takes a color resource id; once called, every dot uses this color instead of sectorColors.
     */
    public void setDotsColor(int colorId) {
        dotsColored = true;
        dotsColor = ContextCompat.getColor(getContext(), colorId);
    }

    public void setBgColor(int colorId) {
        areaPaint.setColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setAverageNumberVisible(boolean visible) {
        averageVisible = visible;
    }

    public void enableLabelsAtCenter() {
        labelsAtCenter = true;
    }

    /**
     * Recolors both the dashed spokes and the ring lines.
     */
    public void setLinesColor(int colorId) {
        linePaint.setColor(ContextCompat.getColor(getContext(), colorId));
        gridPaint.setColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * Read on every draw, so a redraw picks it up without rebuilding paths.
     */
    public void setTitleColor(int colorId) {
        titleColor = ContextCompat.getColor(getContext(), colorId);
    }

    /**
     * The solid color applies when gradient is false; with true, the next path rebuild sets the
     * gradient shader.
     */
    public void setFillColor(int colorId, boolean gradient) {
        fillPaint.setColor(ContextCompat.getColor(getContext(), colorId));
        gradientFill = gradient;
    }

    public void setSolidAreaLinesColor(int colorId) {
        solidAreaColor = ContextCompat.getColor(getContext(), colorId);
        solidAreaPaint.setColor(solidAreaColor);
    }

    /**
     * Takes effect at the next buildScorePath, which runs from onMeasure.
     */
    public void enableInnerShape() {
        innerShape = true;
    }

    public void setScoreColor(int colorId) {
        scoreColored = true;
        scoreColor = ContextCompat.getColor(getContext(), colorId);
    }

    public void enableBoldLabels() {
        boldLabels = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than six scores nothing is drawn, not even the background.
        if (scores.size() < 6) return;

        // draw background
        canvas.drawPath(outlinePath, areaPaint);

        // Pairs with the restore after the loop. Each iteration adds 60 degrees, so by the ring
        // lines of iteration i the canvas is turned 60*(i+1) degrees.
        canvas.save();
        // draw grid
        for (int i = 0; i < 6; i++) {
            //draw line to the top
            float topLineY = labelsAtCenter ? centerY : (centerY - radius * 0.4f);
            canvas.drawLine(centerX, topLineY, centerX, (centerY - radius), linePaint);

            // rotate coordinates
            canvas.rotate(60, centerX, centerY);

            // draw scores inner lines
            for (int s = 2; s <= 5; s++) {
                // Rings sit at 2/5 through 5/5 of the radius. Each iteration draws one edge per
                // ring, from the vertex 60 degrees back to the top of the rotated frame, so six
                // iterations close all four rings.
                float x = radius * s / 5f;
                float inX = (float) (centerX - x * Math.sin(Math.PI / 3));
                float inY = (float) (centerY - x * Math.cos(Math.PI / 3));

                canvas.drawLine(inX, inY, centerX, centerY - x, gridPaint);

                //draw dot
                if (s == 5) {
                    // This outer vertex falls on screen direction 60*i, the same as score vertex
                    // i.
                    if (dotsColored) {
                        dotPaint.setColor(dotsColor);
                    } else {
                        dotPaint.setColor(sectorColors[i]);
                    }
                    canvas.drawCircle(inX, inY, ScreenUtils.dpToPx(dotsRadius), dotPaint);
                }
            }

            canvas.save();
            float xc;
            // The top and bottom labels (index 0 and 3) sit at 1.35 radius, closer than the four
            // side labels at 1.45.
            if (i == 0 || i == 3) {
                xc = radius * 1.35f;
            } else {
                xc = radius * 1.45f;
            }
            float inX = (float) (centerX - xc * Math.sin(Math.PI / 3));
            float inY = (float) (centerY - xc * Math.cos(Math.PI / 3));
            // Undoes the accumulated 60*(i+1) rotation around the anchor so the text stays
            // upright.
            canvas.rotate(-60 * (i + 1), inX, inY);

            // draw label
            textPaint.setTextSize(labelTextSize);
            textPaint.setColor(titleColor);
            if (boldLabels) {
                // Bold applies to the label only; the typeface is cleared again before the value
                // text.
                Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                textPaint.setTypeface(typeface);
            }
            // The label sits 4dp above the anchor and the value one valueTextSize below it,
            // whatever scoreTextSize is.
            canvas.drawText(scores.get(i).label, inX, inY - ScreenUtils.dpToPx(4f), textPaint);

            // draw score
            textPaint.setTextSize(scoreTextSize);
            // With scoreColored, selected axes use scoreColor and the others R.color.fu; otherwise
            // each axis uses its sector color.
            if (scoreColored) {
                if (scores.get(i).isSelected()) {
                    textPaint.setColor(scoreColor);
                } else {
                    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.fu));
                }
            } else {
                textPaint.setColor(sectorColors[i]);
            }
            // Float text, so a score of 80 shows as 80.0, or as 80.0% in percent mode.
            String scoreString = "" + scores.get(i).score;
            if (percentMode) {
                scoreString = scores.get(i).score + "%";
            }
            if (boldLabels) {
                textPaint.setTypeface(null);
            }
            canvas.drawText(scoreString, inX, inY + valueTextSize, textPaint);

            canvas.restore();
        }
        canvas.restore();

        // draw user score
        canvas.drawPath(scorePath, fillPaint);
        canvas.drawPath(scorePath, solidAreaPaint);


        // draw average number
        if (averageVisible) {
            // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
            // down by half the text height and centers the number on centerY.
            int baseline = (int) ((centerY) - ((averagePaint.descent() + averagePaint.ascent()) / 2));
            canvas.drawText("" + averageScore, centerX, baseline, averagePaint);
        }
    }

    /**
     * The order love, health, wealth, family, career, marriage fixes axes 0 (top) through 5. Later
     * calls change only the scores, so labels from the first call stay.
     */
    public void setData(HoroscopeScores horoscope) {
        averageScore = horoscope.getOverallScore();
        Resources resources = getResources();
        if (scores.size() == 6) {
            scores.get(0).score = horoscope.getLove();
            scores.get(1).score = horoscope.getHealth();
            scores.get(2).score = horoscope.getWealth();
            scores.get(3).score = horoscope.getFamily();
            scores.get(4).score = horoscope.getCareer();
            scores.get(5).score = horoscope.getMarriage();
        } else {
            scores.add(new ScoreItem(resources.getString(R.string.o_), horoscope.getLove()));
            scores.add(new ScoreItem(resources.getString(R.string.n4), horoscope.getHealth()));
            scores.add(new ScoreItem(resources.getString(R.string.a04), horoscope.getWealth()));
            scores.add(new ScoreItem(resources.getString(R.string.li), horoscope.getFamily()));
            scores.add(new ScoreItem(resources.getString(R.string.ey), horoscope.getCareer()));
            scores.add(new ScoreItem(resources.getString(R.string.ol), horoscope.getMarriage()));
        }
        requestLayout();
    }

    /**
     * Reads categories[0] to [5], so the array needs at least six entries; each category's
     * selected flag is copied to the axis at the same position.
     */
    public void setData(CategoryScore[] categories) {
        Resources resources = getResources();
        if (scores.size() == 6) {
            for (int i = 0; i < 6; i++) {
                scores.get(i).score = categories[i].getScore();
                scores.get(i).setSelected(categories[i].isSelected());
            }
        } else {
            for (int i = 0; i < 6; i++) {
                ScoreItem item = new ScoreItem(resources.getString(categories[i].getNameRes()),
                        categories[i].getScore());
                item.setSelected(categories[i].isSelected());
                scores.add(item);
            }
        }
        // Sorts the caller's array in place by descending score, so afterwards its order no longer
        // matches the axes, and getIndex() is used to find each category's axis.
        Arrays.sort(categories, new Comparator<CategoryScore>() {
            public int compare(CategoryScore o1, CategoryScore o2) {
                if (o1.getScore() > o2.getScore())
                    return -1;
                else if (o1.getScore() < o2.getScore())
                    return 1;
                else
                    return 0;
            }
        });
        // the two highest-scoring categories are highlighted
        for (int i = 0; i < 2; i++) {
            // Adds selection without clearing any, so axes flagged by the caller stay selected.
            // Equal scores keep the caller's order because Arrays.sort on objects is stable.
            scores.get(categories[i].getIndex()).setSelected(true);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Does not rebuild the path; the new scale shows after the next measure.
     */
    public void setMaxScore(int score) {
        this.maxScore = score;
    }

    /**
     * Only changes the value text; the geometry still scales by maxScore.
     */
    public void enablePercentMode() {
        percentMode = true;
    }

    public void setScoreTextSize(int size) {
        scoreTextSize = ScreenUtils.dpToPx(size);
    }

    /**
     * One axis: its label text, its score, and whether its value text uses scoreColor.
     */
    private class ScoreItem {
        float score;
        String label;
        boolean selected;

        ScoreItem(String label, float score) {
            this.label = label;
            this.score = score;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
