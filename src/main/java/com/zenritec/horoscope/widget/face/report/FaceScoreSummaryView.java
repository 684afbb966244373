/*
 * Summarizes the scanned face's scores: a thumbnail, an overall rank, a skin score derived from
 * age, an expression score, word ratings for skin and expression, a styled summary and an animated
 * score bar. setData runs three steps in a fixed order: it loads the avatar, computes the three
 * scores into fields, then binds the texts. bindTexts reads those fields, so the scores must be
 * computed first.
 */
package com.zenritec.horoscope.widget.face.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.rank.RankScoreUtils;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceAttributesItem;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.ScoreBarView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceScoreSummaryView extends FrameLayout {

    private ImageView avatarImage;
    private TextView overallText;
    private TextView skinScoreText;
    private TextView expressionScoreText;
    private TextView skinStatusText;
    private TextView expressionText;
    private TextView summaryText;
    private ScoreBarView scoreBar;
    private FaceAttributesItem faceData;
    /**
     * Result of RankScoreUtils.bestBeauty on the raw beauty value; it feeds all three combined
     * outputs in bindTexts.
     */
    private int overallRank;
    /**
     * Computed from age by RankScoreUtils.ageScore, not from any skin value.
     */
    private int skinScore;
    private int expressionScore;
    private Bitmap avatarBitmap;

    public FaceScoreSummaryView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c6, this);
        this.avatarImage = (ImageView) findViewById(R.id.hl);
        this.overallText = (TextView) findViewById(R.id.mv);
        this.skinScoreText = (TextView) findViewById(R.id.nr);
        this.expressionScoreText = (TextView) findViewById(R.id.nu);
        this.skinStatusText = (TextView) findViewById(R.id.ns);
        this.expressionText = (TextView) findViewById(R.id.nv);
        this.summaryText = (TextView) findViewById(R.id.nk);
        this.scoreBar = (ScoreBarView) findViewById(R.id.nj);
    }

    public void setData(FaceAttributesItem item) {
        this.faceData = item;
        loadAvatar();
        loadScores();
        bindTexts();
    }

    private void loadAvatar() {
        // Decodes at a 40dp square, converted to pixels by ScreenUtils.dp, rather than at the
        // photo's full size.
        this.avatarBitmap = ImageUtils.loadThumbnail(ScanFilePaths.getFacePhotoPath(), ScreenUtils.dp(40.0f), ScreenUtils.dp(40.0f));
        this.avatarImage.setImageBitmap(this.avatarBitmap);
    }

    private void loadScores() {
        this.overallRank = RankScoreUtils.bestBeauty(this.faceData.getBeauty());
        this.skinScore = RankScoreUtils.ageScore(this.faceData.getAge());
        this.expressionScore = this.faceData.getExpression();
    }

    /**
     * Above 75 gives nx, 51 to 75 gives xe, and 50 or below gives p6; for example, 60 picks xe.
     */
    private String getExpressionText() {
        if (this.expressionScore > 75) {
            return getContext().getString(R.string.nx);
        }
        return this.expressionScore > 50 ? getContext().getString(R.string.xe) : getContext().getString(R.string.p6);
    }

    /**
     * Above 90 gives h9, 71 to 90 gives mr, and 70 or below gives pg.
     */
    private String getSkinStatusText() {
        if (this.skinScore > 90) {
            return getContext().getString(R.string.h9);
        }
        return this.skinScore > 70 ? getContext().getString(R.string.mr) : getContext().getString(R.string.pg);
    }


    private void bindTexts() {
        this.overallText.setText(RankScoreUtils.formatScore(this.overallRank, this.skinScore, this.expressionScore));
        this.skinScoreText.setText(String.valueOf(this.skinScore));
        this.expressionScoreText.setText(String.valueOf(this.expressionScore));
        this.skinStatusText.setText(getSkinStatusText());
        this.expressionText.setText(getExpressionText());
        this.summaryText.setText(RankScoreUtils.buildScoreSpan(getContext(), this.overallRank, this.skinScore, this.expressionScore));
        // The bar moves to RankScoreUtils.curvedScore of the same three values used for the texts
        // above.
        this.scoreBar.animateToScore(RankScoreUtils.curvedScore(this.overallRank, this.skinScore, this.expressionScore), false);
    }

}
