package com.zenritec.horoscope.entity.model.horoscope.face.plus;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;

import java.util.List;

/**
 * The detect_v2 answer: the faces found, plus the uploaded file's name once the scan has set it.
 * It is parcelled as its own JSON, so the nested types need no Parcel code.
 */
public class FacePlusShape implements IFace {
    @SerializedName("faces")
    private List<Face> faces;
    private String faceInfoFileName;

    public List<Face> getFaces() {
        return faces;
    }

    public String getFaceInfoFileName() {
        return faceInfoFileName;
    }

    public void setFaceInfoFileName(String faceInfoFileName) {
        this.faceInfoFileName = faceInfoFileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<FacePlusShape> CREATOR = new Creator<FacePlusShape>() {
        @Override
        public FacePlusShape createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), FacePlusShape.class);
        }

        @Override
        public FacePlusShape[] newArray(int size) {
            return new FacePlusShape[size];
        }
    };
}
