/*
 * Shows a horizontal score bar. The constructor inflates a fixed layout and binds its child views.
 * setScores writes the minimum, maximum and optional step labels, and animateToScore grows the bar
 * to a percentage of the track. The animation moves an indicator image over two seconds. On each
 * frame an update listener takes the indicator's current translation and from it sets the bar
 * width and the position of either a floating text label or a marker, mirrored when the app
 * reports right-to-left layout.
 */
package com.zenritec.horoscope.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ScoreBarView extends RelativeLayout {
    private ImageView scoreMarker;
    private ImageView trackView;
    private ImageView barView;
    private ImageView indicatorView;
    private TextView minScoreText;
    private TextView maxScoreText;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView step4Text;
    private TextView scoreLabel;
    /**
     * Target bar width in pixels, recomputed at the start of each animateToScore run from the
     * track's measured width.
     */
    private int barWidth;

    public ScoreBarView(Context context) {
        this(context, null);
    }

    public ScoreBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.f1, this);
        scoreMarker = (ImageView) findViewById(R.id.xa);
        trackView = (ImageView) findViewById(R.id.xb);
        barView = (ImageView) findViewById(R.id.xe);
        indicatorView = (ImageView) findViewById(R.id.xf);
        minScoreText = (TextView) findViewById(R.id.g9);
        maxScoreText = (TextView) findViewById(R.id.xd);
        step1Text = (TextView) findViewById(R.id.xg);
        step2Text = (TextView) findViewById(R.id.xh);
        step3Text = (TextView) findViewById(R.id.xi);
        step4Text = (TextView) findViewById(R.id.xj);
        scoreLabel = (TextView) findViewById(R.id.xc);
    }

    /**
     * The work is posted to barView, so the track's measured width is read after layout rather
     * than at call time.
     */
    public void animateToScore(final double score, final boolean showLabel) {
        barView.post(new Runnable() {
            @Override
            public void run() {
                // The score is read as a percentage of the track: a 300 px track and a score of 75
                // give 225 px.
                barWidth = (int) (trackView.getMeasuredWidth() * (score / 100));
                // showLabel picks which of the two followers is visible, and only that one is
                // repositioned by the update listener.
                if (showLabel) {
                    scoreMarker.setVisibility(GONE);
                    scoreLabel.setVisibility(VISIBLE);
                    // The score goes through String.valueOf on a double, so 75 is shown as 75.0.
                    scoreLabel.setText(String.format(getContext().getResources().getString(R.string.qx), String.valueOf(score)));
                } else {
                    scoreMarker.setVisibility(VISIBLE);
                    scoreLabel.setVisibility(GONE);
                }
                ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The bar reaches the indicator plus 14 dp. In RTL the translation is
                        // negative, so it is negated to give a positive width.
                        barView.getLayoutParams().width = HoroscopeApp.isRtl() ?
                                -(int) indicatorView.getTranslationX() + ScreenUtils.dpToPx(14) :
                                (int) indicatorView.getTranslationX() + ScreenUtils.dpToPx(14);
                        barView.requestLayout();
                        if (showLabel) {
                            // Centres the label over the indicator by adding the indicator's half
                            // width and subtracting the label's half width, with the signs swapped
                            // for RTL. For example, translation 200, label 60 and indicator 20
                            // give 200 - 30 + 10 = 180.
                            int labelTranslation = HoroscopeApp.isRtl() ? (int) indicatorView.getTranslationX() + scoreLabel.getWidth() / 2 - indicatorView.getWidth() / 2 :
                                    (int) indicatorView.getTranslationX() - scoreLabel.getWidth() / 2
                                            + indicatorView.getWidth() / 2;
                            scoreLabel.setTranslationX(labelTranslation);
                        } else {
                            // The marker sits 6 dp from the indicator, toward the bar's start, in
                            // either direction.
                            int scoreMarkerTranslation = HoroscopeApp.isRtl() ? (int) indicatorView.getTranslationX() + ScreenUtils.dpToPx(6) :
                                    (int) indicatorView.getTranslationX() - ScreenUtils.dpToPx(6);
                            scoreMarker.setTranslationX(scoreMarkerTranslation);
                        }
                    }
                };

                // ViewPropertyAnimator only takes an update listener from API 19, so older devices
                // animate the same property with an ObjectAnimator. Both paths end at the same
                // translation after 2000 ms.
                if (Build.VERSION.SDK_INT >= 19) {
                    // Subtracting 14 dp here cancels the 14 dp the update listener adds back, so
                    // the final bar width equals barWidth. For example, barWidth 225 px with 14 dp
                    // = 42 px gives a translation of 183 px.
                    int finalTranslation = barWidth - ScreenUtils.dpToPx(14);
                    indicatorView.animate().translationX(HoroscopeApp.isRtl() ? -finalTranslation : finalTranslation).setDuration(2000).setUpdateListener(updateListener).start();
                } else {
                    int finalTranslation = barWidth - ScreenUtils.dpToPx(14);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, View.TRANSLATION_X, HoroscopeApp.isRtl() ? -finalTranslation : finalTranslation).setDuration(2000);
                    animator.addUpdateListener(updateListener);
                    animator.start();
                }
            }
        });
    }

    /**
     * The four step labels are the minimum plus multiples of a fifth of the range, truncated. For example, 0 and
     * 100 give 20, 40, 60 and 80, and 0 and 99 give 19, 38, 57 and 76.
     */
    public void setScores(final int minScore, final int maxScore, final boolean needShowBigNumber) {
        // The step labels are rewritten only when needShowBigNumber is set; otherwise they keep
        // their current text. The minimum and maximum are written in both cases.
        if (needShowBigNumber) {
            final int stepScore = (maxScore - minScore) / 5;
            step1Text.setText(String.valueOf(minScore + stepScore));
            step2Text.setText(String.valueOf(minScore + stepScore * 2));
            step3Text.setText(String.valueOf(minScore + stepScore * 3));
            step4Text.setText(String.valueOf(minScore + stepScore * 4));
        }
        minScoreText.setText(String.valueOf(minScore));
        maxScoreText.setText(String.valueOf(maxScore));
    }
}
