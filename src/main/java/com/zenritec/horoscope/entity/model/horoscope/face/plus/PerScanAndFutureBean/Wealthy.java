/*
 * Holds eight wealth trait scores, read by Gson or restored from a Parcel, and on first use builds
 * a list pairing each score with its label resource. randomHighest and randomLowest fill that list
 * once through ensureLoaded and then let ScoreHelper.pickRandomScore sort it in place and pick
 * from the upper or lower half. The Parcel carries only the eight ints, in one fixed order.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class Wealthy implements Parcelable {

    @SerializedName("thoroughness")
    private int thoroughness;
    @SerializedName("poise")
    private int poise;
    @SerializedName("frugality")
    private int frugality;
    @SerializedName("ambition")
    private int ambition;
    /**
     * This JSON key is camelCase while risk_taking below is snake_case. Gson matches each key
     * exactly as written in the annotation.
     */
    @SerializedName("needOfSecurity")
    private int needOfSecurity;
    @SerializedName("risk_taking")
    private int riskTaking;
    @SerializedName("visionary")
    private int visionary;
    @SerializedName("diligence")
    private int diligence;

    /**
     * Only ensureLoaded fills it, and each pick reorders it in place. It is not parcelled, so a
     * restored object rebuilds it.
     */
    private List<ScoreEntry> scores = new ArrayList<>();

    private boolean loaded;

    /**
     * For Gson, so the score list above is created.
     */
    public Wealthy() {
    }

    /**
     * Reads the eight ints in the same order writeToParcel writes them.
     */
    public Wealthy(Parcel source) {
        thoroughness = source.readInt();
        poise = source.readInt();
        frugality = source.readInt();
        ambition = source.readInt();
        needOfSecurity = source.readInt();
        riskTaking = source.readInt();
        visionary = source.readInt();
        diligence = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With eight entries the split point is 4. Example: 30, 70, 50, 90, 10, 60, 80 and 40 sort to
     * 90, 80, 70, 60 and 50, 40, 30, 10, so this returns one of the last four and randomHighest
     * one of the first four.
     */
    public ScoreEntry randomLowest() {
        ensureLoaded();
        return ScoreHelper.pickRandomScore(scores, 1);
    }

    public ScoreEntry randomHighest() {
        ensureLoaded();
        return ScoreHelper.pickRandomScore(scores, 0);
    }

    /**
     * The loaded check keeps repeated picks from appending the eight entries again.
     */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }

        scores.add(new ScoreEntry(thoroughness, R.string.d5));
        scores.add(new ScoreEntry(poise, R.string.cu));
        scores.add(new ScoreEntry(frugality, R.string.cg));
        scores.add(new ScoreEntry(ambition, R.string.c3));
        scores.add(new ScoreEntry(needOfSecurity, R.string.cs));
        scores.add(new ScoreEntry(riskTaking, R.string.cy));
        scores.add(new ScoreEntry(visionary, R.string.db));
        scores.add(new ScoreEntry(diligence, R.string.c_));

        // Logged once, under the name Wealthy, before the flag is set.
        ScoreHelper.logScores("Wealthy", scores);
        loaded = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(thoroughness);
        dest.writeInt(poise);
        dest.writeInt(frugality);
        dest.writeInt(ambition);
        dest.writeInt(needOfSecurity);
        dest.writeInt(riskTaking);
        dest.writeInt(visionary);
        dest.writeInt(diligence);
    }

    public static final Creator<Wealthy> CREATOR = new Creator<Wealthy>() {
        @Override
        public Wealthy createFromParcel(Parcel source) {
            return new Wealthy(source);
        }

        @Override
        public Wealthy[] newArray(int size) {
            return new Wealthy[size];
        }
    };
}
