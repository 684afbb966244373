/*
 * Gson fills the report from its JSON keys. The Parcel constructor and writeToParcel carry it
 * field by field in one fixed order: the four ScoreBean lists, then the sign scores, then the four
 * ints. Both sides must change together, because a field added to one and not the other shifts
 * every later read. Int fields whose key is missing from the JSON stay 0.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreBean;

import java.util.List;

/**
 * The personality part of the report: the summary and three tip score lists, the trait scores
 * and the overall love, wealth, career and health values.
 */
public class FaceNowReport implements Parcelable {
    @SerializedName("summary")
    private List<ScoreBean> summary;
    @SerializedName("first_tip")
    private List<ScoreBean> firstTip;
    @SerializedName("second_tip")
    private List<ScoreBean> secondTip;
    @SerializedName("third_tip")
    private List<ScoreBean> thirdTip;
    @SerializedName("sign_score")
    private FaceSignScore scores;
    @SerializedName("health_rank")
    private int healthRank;
    @SerializedName("love_score")
    private int loveScore;
    @SerializedName("wealth_score")
    private int wealthScore;
    @SerializedName("career_score")
    private int careerScore;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FaceNowReport(Parcel in) {
        // createTypedArrayList returns null for a list that was written as null, so a missing list
        // stays null across the Parcel.
        summary = in.createTypedArrayList(ScoreBean.CREATOR);
        firstTip = in.createTypedArrayList(ScoreBean.CREATOR);
        secondTip = in.createTypedArrayList(ScoreBean.CREATOR);
        thirdTip = in.createTypedArrayList(ScoreBean.CREATOR);
        // The class loader lets the nested FaceSignScore be found while unparcelling. A null
        // written by writeParcelable reads back as null.
        scores = in.readParcelable(FaceSignScore.class.getClassLoader());
        // The ints are read in the written order health, love, wealth, career. They carry no names
        // in the Parcel, so reordering either side silently swaps the values.
        healthRank = in.readInt();
        loveScore = in.readInt();
        wealthScore = in.readInt();
        careerScore = in.readInt();
    }

    public List<ScoreBean> getSummary() {
        return summary;
    }

    public List<ScoreBean> getFirstTip() {
        return firstTip;
    }

    public List<ScoreBean> getSecondTip() {
        return secondTip;
    }

    public List<ScoreBean> getThirdTip() {
        return thirdTip;
    }

    public FaceSignScore getScores() {
        return scores;
    }

    public int getHealthRank() {
        return healthRank;
    }

    public int getLoveScore() {
        return loveScore;
    }

    public int getWealthScore() {
        return wealthScore;
    }

    public int getCareerScore() {
        return careerScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(summary);
        dest.writeTypedList(firstTip);
        dest.writeTypedList(secondTip);
        dest.writeTypedList(thirdTip);
        // writeParcelable records the class name ahead of the data, and readParcelable uses that
        // name to pick FaceSignScore's creator.
        dest.writeParcelable(scores, flags);
        dest.writeInt(healthRank);
        dest.writeInt(loveScore);
        dest.writeInt(wealthScore);
        dest.writeInt(careerScore);
    }

    public static final Creator<FaceNowReport> CREATOR = new Creator<FaceNowReport>() {
        @Override
        public FaceNowReport createFromParcel(Parcel in) {
            return new FaceNowReport(in);
        }

        @Override
        public FaceNowReport[] newArray(int size) {
            return new FaceNowReport[size];
        }
    };
}
