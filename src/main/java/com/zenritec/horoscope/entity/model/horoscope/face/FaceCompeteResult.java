/*
 * Holds the face competition result parsed by Gson from JSON and carries it between screens as a
 * Parcel. The fields are written in one fixed order and read back in the same order. The nested
 * face data is parcelled through its own class.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * The competition answer: the detected faces under "face_shape" and the two result texts shown
 * above and below them.
 */
public class FaceCompeteResult implements IFace {
    @SerializedName("face_shape")
    private FaceShapeInfo faceShape;
    @SerializedName("first_result")
    private String firstResult;
    @SerializedName("second_result")
    private String secondResult;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FaceCompeteResult(Parcel in) {
        faceShape = in.readParcelable(FaceShapeInfo.class.getClassLoader());
        firstResult = in.readString();
        secondResult = in.readString();
    }

    public FaceShapeInfo getFaceShape() {
        return faceShape;
    }

    public String getFirstResult() {
        return firstResult;
    }

    public String getSecondResult() {
        return secondResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null faceShape is written as a null marker and comes back null from readParcelable;
        // any field added here must be read at the same position in the constructor.
        dest.writeParcelable(faceShape, flags);
        dest.writeString(firstResult);
        dest.writeString(secondResult);
    }

    public static final Creator<FaceCompeteResult> CREATOR = new Creator<FaceCompeteResult>() {
        @Override
        public FaceCompeteResult createFromParcel(Parcel in) {
            return new FaceCompeteResult(in);
        }

        @Override
        public FaceCompeteResult[] newArray(int size) {
            return new FaceCompeteResult[size];
        }
    };
}
