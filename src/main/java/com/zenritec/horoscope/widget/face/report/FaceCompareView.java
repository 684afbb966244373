/*
 * Shows a side-by-side comparison of two detected faces: the two duel photos as thumbnails, each
 * face's overall beauty score, win or tie badges, and six per-feature score bars. setData stores
 * the face list and waits for the first global layout to load the thumbnails, because the image
 * views have real sizes only then. The score binding runs at once only when
 * SubscriptionManager.isUnlocked(7) is true. Otherwise it waits for a TitleSubtitleHolder event
 * delivered to onPaySucceed, which reads the same stored list, so setData must run before that
 * event.
 */
package com.zenritec.horoscope.widget.face.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.FaceDetailScoreView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceCompareView extends FrameLayout {

    private ImageView leftBadge;
    private ImageView rightBadge;
    private ImageView leftFaceImage;
    private ImageView rightFaceImage;
    private TextView leftScoreText;
    private TextView rightScoreText;
    private FaceDetailScoreView eyesScoreView;
    private FaceDetailScoreView noseScoreView;
    private FaceDetailScoreView mouthScoreView;
    private FaceDetailScoreView faceShapeScoreView;
    private FaceDetailScoreView expressionScoreView;
    private FaceDetailScoreView ageScoreView;
    private ImageView leftWinnerBadge;
    private ImageView rightWinnerBadge;
    private ImageView tieBadge;

    /**
     * Faces passed to setData; bindCompare reads only indexes 0 and 1, so the list needs at least
     * two entries.
     */
    private List<FaceInfo> faces;

    /**
     * Guards the one-time thumbnail load and is never reset, so a second setData does not decode
     * the photos again.
     */
    private boolean bitmapsLoaded;

    public FaceCompareView(Context context) {
        this(context, null);
    }

    public FaceCompareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so inflation and view lookup happen once however
     * the view is created.
     */
    public FaceCompareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c8, this);
        leftBadge = (ImageView) findViewById(R.id.oe);
        rightBadge = (ImageView) findViewById(R.id.of);

        leftFaceImage = (ImageView) findViewById(R.id.og);
        rightFaceImage = (ImageView) findViewById(R.id.oh);

        leftScoreText = (TextView) findViewById(R.id.oo);
        rightScoreText = (TextView) findViewById(R.id.op);

        tieBadge = (ImageView) findViewById(R.id.ol);
        leftWinnerBadge = (ImageView) findViewById(R.id.oi);
        rightWinnerBadge = (ImageView) findViewById(R.id.oj);

        eyesScoreView = (FaceDetailScoreView) findViewById(R.id.os);
        noseScoreView = (FaceDetailScoreView) findViewById(R.id.ot);
        mouthScoreView = (FaceDetailScoreView) findViewById(R.id.ou);
        faceShapeScoreView = (FaceDetailScoreView) findViewById(R.id.ov);
        expressionScoreView = (FaceDetailScoreView) findViewById(R.id.ow);
        ageScoreView = (FaceDetailScoreView) findViewById(R.id.ox);

    }

    public void setData(List<FaceInfo> faces) {
        this.faces = faces;
        // Before layout the image views report width and height 0, and loadThumbnail sizes the
        // decoded bitmaps to those views, so decoding is deferred to the first layout callback.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bitmapsLoaded) {
                    Bitmap bitmap = ImageUtils.loadThumbnail(ScanFilePaths.getDuelPhotoPath1(),
                            leftFaceImage.getWidth(), leftFaceImage.getHeight());
                    Bitmap bitmap3 = ImageUtils.loadThumbnail(ScanFilePaths.getDuelPhotoPath2(),
                            rightFaceImage.getWidth(), rightFaceImage.getHeight());
                    leftFaceImage.setImageBitmap(bitmap);
                    rightFaceImage.setImageBitmap(bitmap3);
                    bitmapsLoaded = true;
                }
                // The listener removes itself after its first callback, so later layout passes do
                // no work.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });
        // When 7 is not unlocked, no scores, colors or badges are set here.
        if (SubscriptionManager.isUnlocked(7)) {
            bindCompare();
        }
    }

    /**
     * Assigns the two faces to sides by position, picks the winner by beauty, styles badges and
     * score texts, then passes each pair of detail scores to its bar together with the outcome
     * code.
     */
    private void bindCompare() {
        FaceInfo leftFace;
        FaceInfo rightFace;
        // Top edge of the first face; adding half its height gives its vertical center. For
        // example, y 100 and height 120 give a center of 160, which is under 300, so faces[0]
        // becomes the left face.
        int left = this.faces.get(0).getY();


        // The face whose vertical center lies above 300 is treated as the left one
        if (this.faces.get(0).getHeight() / 2 + left < 300) {
            leftFace = this.faces.get(0);
            rightFace = this.faces.get(1);
        } else {
            leftFace = this.faces.get(1);
            rightFace = this.faces.get(0);
        }
        // Outcome code passed to every FaceDetailScoreView: it stays 0 when the left face wins,
        // becomes 1 when the right face wins, and becomes 2 on a tie.
        int type = 0;
        int leftScore = leftFace.getBeauty();
        int rightScore = rightFace.getBeauty();
        // The higher score gets drawable k7, text color da and a visible winner badge. The other
        // side gets kc and d_, and the tie badge is hidden.
        if (leftScore > rightScore) {
            leftBadge.setImageResource(R.drawable.k7);
            rightBadge.setImageResource(R.drawable.kc);

            leftWinnerBadge.setVisibility(VISIBLE);
            rightWinnerBadge.setVisibility(GONE);
            tieBadge.setVisibility(GONE);

            leftScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.da));
            rightScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.d_));

        } else if (leftScore == rightScore) {
            // On equal scores both sides get the non-winning styling, and only the tie badge is
            // shown.
            leftBadge.setImageResource(R.drawable.kc);
            rightBadge.setImageResource(R.drawable.kc);

            leftWinnerBadge.setVisibility(GONE);
            rightWinnerBadge.setVisibility(GONE);
            tieBadge.setVisibility(VISIBLE);

            leftScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.d_));
            rightScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.d_));
            type = 2;
        } else if (leftScore < rightScore) {
            leftBadge.setImageResource(R.drawable.kc);
            rightBadge.setImageResource(R.drawable.k7);

            leftWinnerBadge.setVisibility(GONE);
            rightWinnerBadge.setVisibility(VISIBLE);
            tieBadge.setVisibility(GONE);

            leftScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.d_));
            rightScoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.da));
            type = 1;
        }

        // If either side scored 100, both texts are set to 22sp together so the two sides stay the
        // same size; below 100 the size from the layout is kept.
        if (leftScore == 100 || rightScore == 100) {
            leftScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            rightScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        }
        leftScoreText.setText(String.valueOf(leftFace.getBeauty()));
        rightScoreText.setText(String.valueOf(rightFace.getBeauty()));

        eyesScoreView.setDetailColor(type);
        eyesScoreView.setDetailValues(leftFace.getEyesScore(), rightFace.getEyesScore());

        noseScoreView.setDetailColor(type);
        noseScoreView.setDetailValues(leftFace.getNoseScore(), rightFace.getNoseScore());

        mouthScoreView.setDetailColor(type);
        mouthScoreView.setDetailValues(leftFace.getMouthScore(), rightFace.getMouthScore());

        faceShapeScoreView.setDetailColor(type);
        faceShapeScoreView.setDetailValues(leftFace.getFaceShapeScore(), rightFace.getFaceShapeScore());

        expressionScoreView.setDetailColor(type);
        expressionScoreView.setDetailValues(leftFace.getExpression(), rightFace.getExpression());

        ageScoreView.setDetailColor(type);
        // Age is inverted so that a younger face gets the larger value: ages 25 and 40 become 75
        // and 60.
        ageScoreView.setDetailValues(100 - leftFace.getAge(), 100 - rightFace.getAge());
    }

    /**
     * Ignores the event's contents and reruns bindCompare on the main thread, using the faces
     * stored by setData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder titleSub) {
        bindCompare();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
