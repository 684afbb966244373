/*
 * Draws a six-axis polygon rating over a thumbnail of the scanned face photo. The thumbnail is
 * decoded in a Runnable posted from initViews, so it runs on the UI thread after the constructor
 * returns rather than during inflation. setData stores the scores. When
 * SubscriptionManager.isUnlocked(11) holds, it styles the PolygonRatingView and fills it with six
 * real scores; otherwise it shows the six categories with score 0.
 */
package com.zenritec.horoscope.widget.face.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.entity.model.CategoryScore;
import com.zenritec.horoscope.entity.model.horoscope.face.EthnicityItem;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.PolygonRatingView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceRadarView extends FrameLayout {

    private ImageView backgroundImage;
    private PolygonRatingView ratingView;

    /**
     * Kept so that configureRating can read each category score.
     */
    private EthnicityItem faceScores;

    public FaceRadarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.bu, this);
        this.backgroundImage = (ImageView) root.findViewById(R.id.lr);
        this.ratingView = (PolygonRatingView) root.findViewById(R.id.ls);

        // The image view's size is read when the Runnable runs, not at inflation, when it would
        // still be 0.
        this.backgroundImage.post(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = ImageUtils.loadThumbnail(ScanFilePaths.getFacePhotoPath(), backgroundImage.getWidth(), backgroundImage.getHeight());
                backgroundImage.setImageBitmap(bitmap);
            }
        });
    }

    public void setData(EthnicityItem scores) {

        this.faceScores = scores;
        if (SubscriptionManager.isUnlocked(11)) {
            configureRating();
        } else {
            // Locked placeholder with every score at 0. Positions 0 and 5 carry h4 and h6, the
            // reverse of configureRating; the other four positions match.
            CategoryScore[] scores1 = {
                    new CategoryScore(0, R.string.h4,0),
                    new CategoryScore(1, R.string.h3,0),
                    new CategoryScore(2, R.string.h8,0),
                    new CategoryScore(3, R.string.h7,0),
                    new CategoryScore(4, R.string.h2,0),
                    new CategoryScore(5, R.string.h6,0)
            };
            this.ratingView.setData(scores1);
        }
    }

    /**
     * Applies all styling before setData, so the unlocked chart draws in percent mode against a
     * maximum score of 100.
     */
    private void configureRating() {
        this.ratingView.enableInnerShape();
        this.ratingView.setMaxScore(100);
        this.ratingView.enablePercentMode();
        this.ratingView.setScoreTextSize(12);
        this.ratingView.setLinePathEffect(null);
        this.ratingView.setBgColor(R.color.d0);
        this.ratingView.setDotsColor(R.color.d1);
        this.ratingView.setDotsRadius(4);
        this.ratingView.enableLabelsAtCenter();
        this.ratingView.setLinesColor(R.color.d2);
        this.ratingView.setTitleColor(R.color.d3);
        this.ratingView.setAverageNumberVisible(false);
        this.ratingView.setFillColor(R.color.d1, false);
        this.ratingView.setSolidAreaLinesColor(R.color.d4);
        this.ratingView.setScoreColor(R.color.d4);
        this.ratingView.enableBoldLabels();
        // Each CategoryScore pairs an axis index, a label string and the matching score read from
        // faceScores, which is whatever setData has just stored.
        CategoryScore[] scores = {
                new CategoryScore(0, R.string.h6, faceScores.getH6Score()),
                new CategoryScore(1, R.string.h3, faceScores.getH3Score()),
                new CategoryScore(2, R.string.h8, faceScores.getH8Score()),
                new CategoryScore(3, R.string.h7, faceScores.getH7Score()),
                new CategoryScore(4, R.string.h2, faceScores.getH2Score()),
                new CategoryScore(5, R.string.h4, faceScores.getH4Score())
        };
        this.ratingView.setData(scores);
    }
}
