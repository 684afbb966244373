package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face scan report: the face-shape reading and the love, wealth, career and health scores.
 * buildItems turns it into the report cards.
 */
public class FaceReportResult implements IFace {
    @SerializedName("face_shape")
    private FaceShapeResult shapeResult;
    @SerializedName("face_score")
    private FaceScore faceScore;

    public FaceReportResult() {
    }

    /**
     * Reads the two parts in the order writeToParcel writes them.
     */
    protected FaceReportResult(Parcel in) {
        shapeResult = in.readParcelable(FaceShapeResult.class.getClassLoader());
        faceScore = in.readParcelable(FaceScore.class.getClassLoader());
    }

    /**
     * The summary card, one score card each for love, wealth, career and health when the scores
     * came with the report, then the actions card.
     */
    public List<BaseCard> buildItems(ScanInfo info) {
        List<BaseCard> items = new ArrayList<>();
        items.add(buildSummaryItem(info));
        if (faceScore != null) {
            items.add(buildScoreItem(faceScore.getLove().getScoreBeans(), R.string.oc, R.drawable.wl, 2));
            items.add(buildScoreItem(faceScore.getWealth().getScoreBeans(), R.string.lu, R.drawable.ym, 3));
            items.add(buildScoreItem(faceScore.getCareer().getScoreBeans(), R.string.f0, R.drawable.mf, 4));
            items.add(buildScoreItem(faceScore.getHealth().getScoreBeans(), R.string.jc, R.drawable.o6, 5));
        }
        items.add(new FaceHeaderItem());
        return items;
    }

    /**
     * Used when there is no report: the summary card for the scan alone, then the actions card.
     */
    public List<BaseCard> buildSampleItems(ScanInfo info) {
        List<BaseCard> items = new ArrayList<>();
        items.add(buildSummaryItem(info));
        items.add(new FaceHeaderItem());
        return items;
    }

    private FaceScanItem buildSummaryItem(ScanInfo info) {
        FaceScanItem item = new FaceScanItem();
        item.setScanInfo(info);
        item.setShapeResult(shapeResult);
        item.setCategory(32);
        item.setFaceCount(R.string.jb);
        item.setAge(1);
        return item;
    }

    /**
     * As in the future report, the title resource goes in faceCount, the icon in score and the
     * card type in age.
     */
    private FaceScanItem buildScoreItem(List<ScoreBean> scores, int titleRes, int iconRes, int type) {
        FaceScanItem item = new FaceScanItem();
        item.setScores(scores);
        item.setCategory(33);
        item.setFaceCount(titleRes);
        item.setScore(iconRes);
        item.setAge(type);
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(shapeResult, flags);
        dest.writeParcelable(faceScore, flags);
    }

    public static final Creator<FaceReportResult> CREATOR = new Creator<FaceReportResult>() {
        @Override
        public FaceReportResult createFromParcel(Parcel in) {
            return new FaceReportResult(in);
        }

        @Override
        public FaceReportResult[] newArray(int size) {
            return new FaceReportResult[size];
        }
    };
}
