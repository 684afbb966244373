/*
 * Holds eight love trait scores, read by Gson or restored from a Parcel, and on first use turns
 * them into a list of ScoreEntry values that pair each score with its label resource.
 * randomHighest and randomLowest fill that list once through ensureLoaded, then let
 * ScoreHelper.pickRandomScore sort it in place and choose from its upper or lower half. Only the
 * eight ints are written to a Parcel.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreEntry;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class Love implements Parcelable {
    @SerializedName("trust")
    private int trust;
    @SerializedName("honesty")
    private int honesty;
    @SerializedName("responsibility")
    private int responsibility;
    @SerializedName("romantic")
    private int romantic;
    @SerializedName("faith")
    private int faith;
    @SerializedName("imagination")
    private int imagination;
    @SerializedName("respect")
    private int respect;
    @SerializedName("charisma")
    private int charisma;

    /**
     * Built lazily and sorted in place by each pick. The field initializer runs for the Gson and
     * Parcel constructors alike.
     */
    private List<ScoreEntry> scores = new ArrayList<>();

    private boolean loaded;

    /**
     * For Gson, so the score list above is created.
     */
    public Love() {
    }

    /**
     * Reads in the same order writeToParcel writes; a mismatch would swap trait values silently.
     */
    public Love(Parcel source) {
        trust = source.readInt();
        honesty = source.readInt();
        responsibility = source.readInt();
        romantic = source.readInt();
        faith = source.readInt();
        imagination = source.readInt();
        respect = source.readInt();
        charisma = source.readInt();
    }

    /**
     * With eight entries the halves are equal: the split point is 4, so this picks among the four
     * lowest scores, and randomHighest picks among the four highest.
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
     * Without the loaded check a second call would append eight more entries, adding duplicates
     * that skew each pick.
     */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }

        scores.add(new ScoreEntry(trust, R.string.d6));
        scores.add(new ScoreEntry(honesty, R.string.ci));
        scores.add(new ScoreEntry(responsibility, R.string.cx));
        scores.add(new ScoreEntry(romantic, R.string.cz));
        scores.add(new ScoreEntry(faith, R.string.ce));
        scores.add(new ScoreEntry(imagination, R.string.cj));
        scores.add(new ScoreEntry(respect, R.string.cw));
        scores.add(new ScoreEntry(charisma, R.string.c5));

        // Logs each label and score under the name Love before marking the list loaded.
        ScoreHelper.logScores("Love", scores);
        loaded = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trust);
        dest.writeInt(honesty);
        dest.writeInt(responsibility);
        dest.writeInt(romantic);
        dest.writeInt(faith);
        dest.writeInt(imagination);
        dest.writeInt(respect);
        dest.writeInt(charisma);
    }

    public static final Creator<Love> CREATOR = new Creator<Love>() {
        @Override
        public Love createFromParcel(Parcel source) {
            return new Love(source);
        }

        @Override
        public Love[] newArray(int size) {
            return new Love[size];
        }
    };
}
