/*
 * Groups the four trait score sets (love, wealth, career and health) as one Gson-mapped object
 * that can also travel through a Parcel, with each set written and read as a nested Parcelable.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FaceSignScore implements Parcelable {

    @SerializedName("love")
    private Love love;
    /**
     * The JSON key is wealth, while the field and its type are named Wealthy.
     */
    @SerializedName("wealth")
    private Wealthy wealthy;
    @SerializedName("career")
    private Career career;
    /**
     * The JSON key health fills this field, which getHealthy returns.
     */
    @SerializedName("health")
    private Healthy health;

    /**
     * Reads the four sets in the same order writeToParcel writes them; both orders must change
     * together.
     */
    public FaceSignScore(Parcel source) {
        love = source.readParcelable(Love.class.getClassLoader());
        wealthy = source.readParcelable(Wealthy.class.getClassLoader());
        career = source.readParcelable(Career.class.getClassLoader());
        health = source.readParcelable(Healthy.class.getClassLoader());
    }

    public Love getLove() {
        return love;
    }

    public Wealthy getWealthy() {
        return wealthy;
    }

    public Career getCareer() {
        return career;
    }

    public Healthy getHealthy() {
        return health;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(love, flags);
        dest.writeParcelable(wealthy, flags);
        dest.writeParcelable(career, flags);
        dest.writeParcelable(health, flags);
    }

    public static final Creator<FaceSignScore> CREATOR = new Creator<FaceSignScore>() {
        @Override
        public FaceSignScore createFromParcel(Parcel source) {
            return new FaceSignScore(source);
        }

        @Override
        public FaceSignScore[] newArray(int size) {
            return new FaceSignScore[size];
        }
    };
}
