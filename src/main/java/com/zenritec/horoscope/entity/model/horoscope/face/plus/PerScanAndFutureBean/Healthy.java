/*
 * Holds seven health trait scores, read by Gson or restored from a Parcel, and on first use builds
 * a list pairing each score with its label resource. randomHighest and randomLowest pass that list
 * to ScoreHelper.pickRandomScore, which sorts it in place and picks from one half. The health card
 * in FacePerFutureResult calls both.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class Healthy implements Parcelable {

    @SerializedName("flexibility")
    private int flexibility;
    @SerializedName("strength")
    private int strength;
    @SerializedName("adaptation")
    private int adaptation;
    @SerializedName("endurance")
    private int endurance;
    @SerializedName("sport")
    private int sport;
    @SerializedName("stability")
    private int stability;
    @SerializedName("energy")
    private int energy;

    /**
     * Only ensureLoaded adds to it, and each pick reorders it. It is not written to the Parcel.
     */
    private List<ScoreEntry> scores = new ArrayList<>();

    private boolean loaded;

    /**
     * For Gson, so the score list above is created.
     */
    public Healthy() {
    }

    /**
     * Field order matches writeToParcel. The restored object starts with an empty list and loaded
     * false.
     */
    public Healthy(Parcel source) {
        flexibility = source.readInt();
        strength = source.readInt();
        adaptation = source.readInt();
        endurance = source.readInt();
        sport = source.readInt();
        stability = source.readInt();
        energy = source.readInt();
    }

    /**
     * Example: scores 80, 60, 70, 50, 90, 40 and 65 sort to 90, 80, 70, 65, 60, 50, 40, and the
     * split point is 7 / 2 = 3. This returns one of 65, 60, 50 or 40, and randomHighest returns
     * one of 90, 80 or 70.
     */
    public ScoreEntry randomLowest() {
        ensureLoaded();
        return ScoreHelper.pickRandomScore(scores, 1);
    }

    public ScoreEntry randomHighest() {
        ensureLoaded();
        return ScoreHelper.pickRandomScore(scores, 0);
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }

        scores.add(new ScoreEntry(flexibility, R.string.cf));
        scores.add(new ScoreEntry(strength, R.string.d4));
        scores.add(new ScoreEntry(adaptation, R.string.c2));
        scores.add(new ScoreEntry(endurance, R.string.ca));
        scores.add(new ScoreEntry(sport, R.string.d2));
        scores.add(new ScoreEntry(stability, R.string.d3));
        scores.add(new ScoreEntry(energy, R.string.cb));

        ScoreHelper.logScores("Healthy", scores);
        // Set only after all seven entries are added, so later calls go straight to the pick.
        loaded = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(flexibility);
        dest.writeInt(strength);
        dest.writeInt(adaptation);
        dest.writeInt(endurance);
        dest.writeInt(sport);
        dest.writeInt(stability);
        dest.writeInt(energy);
    }

    public static final Creator<Healthy> CREATOR = new Creator<Healthy>() {
        @Override
        public Healthy createFromParcel(Parcel source) {
            return new Healthy(source);
        }

        @Override
        public Healthy[] newArray(int size) {
            return new Healthy[size];
        }
    };
}
