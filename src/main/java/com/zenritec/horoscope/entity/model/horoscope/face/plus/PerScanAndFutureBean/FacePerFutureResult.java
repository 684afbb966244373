/*
 * Holds a parsed face reading made of a current report and a future report, and turns the current
 * report into the ordered list of cards the result screen shows. buildItems puts a summary card
 * first, three tip cards only for English, then a health card built from the Healthy scores, then
 * any caller-supplied cards, and finally an empty FaceHeaderItem. Both reports travel through a
 * Parcel as nested Parcelables, written and read in the same order.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceDetailItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FortuneTellerResult;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class FacePerFutureResult extends BaseCard implements IFace {
    @SerializedName("now_report")
    private FaceNowReport nowReport;
    @SerializedName("future_report")
    private FortuneTellerResult futureReport;

    /**
     * Reads nowReport before futureReport, matching writeToParcel. Each read passes its own class
     * loader so the nested Parcelable type can be found.
     */
    public FacePerFutureResult(Parcel source) {
        nowReport = source.readParcelable(FaceNowReport.class.getClassLoader());
        futureReport = source.readParcelable(FortuneTellerResult.class.getClassLoader());
    }

    public FaceNowReport getNowReport() {
        return nowReport;
    }

    public FortuneTellerResult getFutureReport() {
        return futureReport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nowReport, flags);
        dest.writeParcelable(futureReport, flags);
    }

    /**
     * Every builder reads nowReport, so it must be non-null before this is called; futureReport is
     * not used here. Example: in English with two baseCards the result has eight cards (summary,
     * three tips, health, the two given cards, then the FaceHeaderItem); in any other language it
     * has five.
     */
    public List<BaseCard> buildItems(ScanInfo info, List<BaseCard> baseCards) {
        List<BaseCard> list = new ArrayList<>();
        list.add(buildSummaryItem(info));
        // The tip cards are only shown for English
        if ("en".equals(LanguageManager.getSupportedLanguage())) {

            list.add(buildFirstTipItem());
            list.add(buildSecondTipItem());
            list.add(buildThirdTipItem());
        }
        list.add(buildHealthItem());

        // A null baseCards adds nothing. Passing list.size() as the index appends the cards after
        // the health card.
        if (baseCards != null) {
            list.addAll(list.size(), baseCards);
        }

        // Always added last, after any supplied cards.
        list.add(buildPlaceholderItem());
        return list;
    }

    /**
     * The scan info is attached only to this first card. Category 32 and age 1 set it apart from
     * the tip cards, which use category 33 and ages 2 to 4.
     */
    private FaceScanItem buildSummaryItem(ScanInfo scanInfo) {
        FaceScanItem item = new FaceScanItem();
        item.setScanInfo(scanInfo);
        item.setScores(nowReport.getSummary());
        item.setCategory(32);
        item.setFaceCount(R.string.jb);
        item.setAge(1);
        return item;
    }

    /**
     * The three tip builders differ only in which nowReport tip they read, their string and
     * drawable resources, and their age value of 2, 3 or 4.
     */
    private FaceScanItem buildFirstTipItem() {
        FaceScanItem item = new FaceScanItem();
        item.setScores(nowReport.getFirstTip());
        item.setCategory(33);
        item.setFaceCount(R.string.j6);
        item.setScore(R.drawable.mn);
        item.setAge(2);
        return item;
    }

    private FaceScanItem buildSecondTipItem() {
        FaceScanItem item = new FaceScanItem();
        item.setScores(nowReport.getSecondTip());
        item.setCategory(33);
        item.setFaceCount(R.string.j7);
        item.setScore(R.drawable.wi);
        item.setAge(3);
        return item;
    }

    private FaceScanItem buildThirdTipItem() {
        FaceScanItem item = new FaceScanItem();
        item.setScores(nowReport.getThirdTip());
        item.setCategory(33);
        item.setFaceCount(R.string.j8);
        item.setScore(R.drawable.y6);
        item.setAge(4);
        return item;
    }

    /**
     * Fills level and tag from a randomly chosen high health score, and count and url from a
     * randomly chosen low one. Label resources are turned into text through the application
     * instance.
     */
    private FaceDetailItem buildHealthItem() {
        FaceDetailItem item = new FaceDetailItem();
        item.setCategory(34);
        item.setRank(6);
        item.setScore(R.drawable.o6);
        item.setImageUrl(HoroscopeApp.getInstance().getString(R.string.jc));
        Healthy healthy = nowReport.getScores().getHealthy();
        // Called before randomLowest, but the order does not change which half each call uses.
        // Both calls sort the same list the same way, so with seven health entries the first pick
        // comes from the top three and the second from the bottom four, and the two are never the
        // same entry.
        ScoreEntry firstScore = healthy.randomHighest();
        ScoreEntry secondScore = healthy.randomLowest();
        item.setLevel(firstScore.getScore());
        item.setCount(secondScore.getScore());
        item.setTag(HoroscopeApp.getInstance().getString(firstScore.getNameRes()));
        item.setUrl(HoroscopeApp.getInstance().getString(secondScore.getNameRes()));
        item.setRank(nowReport.getHealthRank());
        return item;
    }

    private BaseCard buildPlaceholderItem() {
        return new FaceHeaderItem();
    }

    public static final Parcelable.Creator<FacePerFutureResult> CREATOR =
            new Parcelable.Creator<FacePerFutureResult>() {
                @Override
                public FacePerFutureResult createFromParcel(Parcel source) {
                    return new FacePerFutureResult(source);
                }

                @Override
                public FacePerFutureResult[] newArray(int size) {
                    return new FacePerFutureResult[size];
                }
            };
}
