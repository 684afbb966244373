/*
 * Holds thirteen career trait scores, read from JSON by Gson or restored from a Parcel, and turns
 * them on demand into a list of ScoreEntry values that pair each score with its label resource.
 * randomHighest and randomLowest both fill that list once through ensureLoaded. They then hand it
 * to ScoreHelper.pickRandomScore, which sorts it in place and picks from its upper or lower half.
 * Only the thirteen ints cross a Parcel, so a restored object rebuilds its list and loaded flag on
 * first use.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class Career implements Parcelable {

    @SerializedName("goal")
    private int goal;
    @SerializedName("initiative")
    private int initiative;
    @SerializedName("reliability")
    private int reliability;
    @SerializedName("accuracy")
    private int accuracy;
    @SerializedName("competitiveness")
    private int competitiveness;
    @SerializedName("entrepreneurship")
    private int entrepreneurship;
    @SerializedName("influence")
    private int influence;
    @SerializedName("management")
    private int management;
    @SerializedName("self_confidence")
    private int selfConfidence;
    @SerializedName("authority")
    private int authority;
    @SerializedName("creativity")
    private int creativity;
    @SerializedName("passion")
    private int passion;
    @SerializedName("cooperation")
    private int cooperation;

    /**
     * Filled only by ensureLoaded and reordered by every pick, because ScoreHelper sorts it in
     * place. The initializer runs for both constructors, so it is never null here.
     */
    private List<ScoreEntry> scores = new ArrayList<>();

    /**
     * Guards ensureLoaded so the thirteen entries are added once; without it each pick would
     * append another full copy of the list.
     */
    private boolean loaded;

    /**
     * For Gson, so the score list above is created.
     */
    public Career() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every value into the wrong field.
     */
    public Career(Parcel source) {
        goal = source.readInt();
        initiative = source.readInt();
        reliability = source.readInt();
        accuracy = source.readInt();
        competitiveness = source.readInt();
        entrepreneurship = source.readInt();
        influence = source.readInt();
        management = source.readInt();
        selfConfidence = source.readInt();
        authority = source.readInt();
        creativity = source.readInt();
        passion = source.readInt();
        cooperation = source.readInt();
    }

    /**
     * With thirteen entries the split point is 13 / 2 = 6, so the lower half holds seven entries
     * and this returns one of the seven smallest scores.
     */
    public ScoreEntry randomLowest() {
        ensureLoaded();
        return ScoreHelper.pickRandomScore(scores, 1);
    }

    /**
     * Picks from the upper half, which holds the six highest scores after the descending sort.
     */
    public ScoreEntry randomHighest() {
        ensureLoaded();
        return ScoreHelper.pickRandomScore(scores, 0);
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }

        // Each field is paired with its label resource here. Insertion order only matters for
        // equal scores, which the stable sort keeps in this order.
        scores.add(new ScoreEntry(goal, R.string.ch));
        scores.add(new ScoreEntry(initiative, R.string.cl));
        scores.add(new ScoreEntry(reliability, R.string.cv));
        scores.add(new ScoreEntry(accuracy, R.string.c1));
        scores.add(new ScoreEntry(competitiveness, R.string.c6));
        scores.add(new ScoreEntry(entrepreneurship, R.string.cd));
        scores.add(new ScoreEntry(influence, R.string.ck));
        scores.add(new ScoreEntry(management, R.string.cm));
        scores.add(new ScoreEntry(selfConfidence, R.string.d0));
        scores.add(new ScoreEntry(authority, R.string.c4));
        scores.add(new ScoreEntry(creativity, R.string.c9));
        scores.add(new ScoreEntry(passion, R.string.ct));
        scores.add(new ScoreEntry(cooperation, R.string.c8));

        // Runs before loaded is set, so every entry is logged once per object.
        ScoreHelper.logScores("Career", scores);
        loaded = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goal);
        dest.writeInt(initiative);
        dest.writeInt(reliability);
        dest.writeInt(accuracy);
        dest.writeInt(competitiveness);
        dest.writeInt(entrepreneurship);
        dest.writeInt(influence);
        dest.writeInt(management);
        dest.writeInt(selfConfidence);
        dest.writeInt(authority);
        dest.writeInt(creativity);
        dest.writeInt(passion);
        dest.writeInt(cooperation);
    }

    public static final Creator<Career> CREATOR = new Creator<Career>() {
        @Override
        public Career createFromParcel(Parcel source) {
            return new Career(source);
        }

        @Override
        public Career[] newArray(int size) {
            return new Career[size];
        }
    };
}
