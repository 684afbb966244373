/*
 * Shows a face-reading summary: a thumbnail of the stored face photo and four prediction cards.
 * Cards are filled from a FacePrediction, and only once SubscriptionManager.isUnlocked(5) is true
 * when setData is called. Otherwise the data is stored but not shown.
 */
package com.zenritec.horoscope.widget.face.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePrediction;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.DecoderPredictionCardView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceReportSummaryView extends FrameLayout {
    private DecoderPredictionCardView cardOne;
    private DecoderPredictionCardView cardTwo;
    private DecoderPredictionCardView cardThree;
    private DecoderPredictionCardView cardFour;
    private FacePrediction data;

    public FaceReportSummaryView(Context context) {
        this(context, null);
    }

    public FaceReportSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c_, this);
        final ImageView imageView = findViewById(R.id.oz);
        // The ImageView has no size until its first layout, so the thumbnail loads in a
        // global-layout callback that uses the real width and height. The listener removes itself,
        // so the load runs once.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = ImageUtils.loadThumbnail(ScanFilePaths.getFacePhotoPath(), imageView.getWidth(), imageView.getHeight());
                imageView.setImageBitmap(bitmap);
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        cardOne = findViewById(R.id.p4);
        cardTwo = findViewById(R.id.p8);
        cardThree = findViewById(R.id.p_);
        cardFour = findViewById(R.id.pb);
        // data is still null during construction, so this call returns at once. The cards are
        // filled later by setData.
        refreshPredictions();
    }

    public void setData(FacePrediction data) {
        this.data = data;
        // When locked, data is kept but the cards are not refreshed.
        if(SubscriptionManager.isUnlocked(5)){
            refreshPredictions();
        }
    }

    private void refreshPredictions() {
        if (data == null)
            return;

        if (cardOne != null)
            cardOne.setPrectionText(formatPrediction(data.getMainPrediction()));
        if (cardTwo != null)
            cardTwo.setPrectionText(data.getSecondPrediction());
        if (cardThree != null)
            cardThree.setPrectionText(data.getThirdPrediction());
        if (cardFour != null)
            cardFour.setPrectionText(formatScoreText(data.getScore()));
    }

    private String formatPrediction(String prediction) {
        return String.format(getContext().getResources().getString(R.string.g9), prediction);
    }

    /**
     * The raw score string goes into the text, and a parsed value picks the label. A score up to
     * 55 picks g6, 56 to 77 picks g5, and above 77 picks g4. A non-number or null keeps the
     * default 60: "abc" gives g5 and "80" gives g4.
     */
    private String formatScoreText(String score) {
        String strText = getContext().getResources().getString(R.string.g8);
        int scoreInt = 60;
        try {
            scoreInt = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return String.format(strText, score, scoreInt <= 55 ? getContext().getResources().getString(R.string.g6) : (scoreInt <= 77 ? getContext().getResources().getString(R.string.g5) : getContext().getResources().getString(R.string.g4)));
    }
}
