/*
 * Carries the baby forecast between screens. Gson fills both strings from the service's JSON, and
 * the Parcel constructor and writeToParcel copy them in one fixed order: image, then content.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;

/**
 * The baby forecast: the predicted photo as Base64 image data, and the report text.
 */
public class FacePlusResult implements IFace {
    @SerializedName("image")
    private String image;
    @SerializedName("content")
    private String content;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FacePlusResult(Parcel in) {
        // Swapping these two reads would put the report text in image. A null written by
        // writeString comes back as null.
        image = in.readString();
        content = in.readString();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(content);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Creator<FacePlusResult> CREATOR = new Creator<FacePlusResult>() {
        @Override
        public FacePlusResult createFromParcel(Parcel in) {
            return new FacePlusResult(in);
        }

        @Override
        public FacePlusResult[] newArray(int size) {
            return new FacePlusResult[size];
        }
    };
}
