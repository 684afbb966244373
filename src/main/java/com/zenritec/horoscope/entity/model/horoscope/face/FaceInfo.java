/*
 * Describes one detected face as parsed by Gson from JSON, with a Parcel form so it can travel
 * between screens. Gson fills the annotated fields by their JSON names; writeToParcel and the
 * Parcel constructor copy the same 18 ints and then the landmark object in one fixed order. The
 * two transient fields hold display state set by the screens; Gson skips them and the Parcel form
 * omits them, so after a parcel round trip the bitmap is null and the tag resource 0.
 * getDealBeauty passes the raw beauty score through RankScoreUtils, while getBeauty returns it
 * unchanged.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.activity.rank.RankScoreUtils;

/**
 * One detected face from the "face" list: its box in the uploaded image, its attributes and
 * scores, the ethnicity shares in percent and its landmarks. The cropped bitmap and the tag icon
 * are set on screen only and are neither parsed nor parcelled.
 */
public class FaceInfo implements Parcelable {
    @SerializedName("x")
    private int x;
    @SerializedName("y")
    private int y;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("age")
    private int age;
    @SerializedName("gender")
    private int gender;
    @SerializedName("beauty")
    private int beauty;
    @SerializedName("expression")
    private int expression;
    /**
     * Per-feature scores, kept exactly as sent by the server; unlike beauty they get no adjustment
     * in this class.
     */
    @SerializedName("eyes_score")
    private int eyesScore;
    @SerializedName("nose_score")
    private int noseScore;
    @SerializedName("mouth_score")
    private int mouthScore;
    @SerializedName("face_shape_score")
    private int faceShapeScore;
    @SerializedName("caucasian")
    private int caucasian;
    @SerializedName("black_or_african_american")
    private int blackOrAfricanAmerican;
    @SerializedName("hispanic_or_latino")
    private int hispanicOrLatino;
    @SerializedName("asian")
    private int asian;
    @SerializedName("middle_eastern_or_north_african")
    private int middleEasternOrNorthAfrican;
    @SerializedName("other")
    private int other;
    /**
     * Nested landmark object; it stays null when the JSON has no landmark, and a null is carried
     * through the Parcel as null.
     */
    @SerializedName("landmark")
    private FacePointInfo facePointInfo;
    /**
     * transient keeps Gson from reading or writing the bitmap, and writeToParcel does not write it
     * either, so it is lost on any parcel round trip and must be set again.
     */
    private transient Bitmap faceBitmap;
    private transient int faceTagResource;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FaceInfo(Parcel in) {
        // Eighteen ints in the exact order writeToParcel writes them; reading one out of place
        // shifts every later field, for example swapping age and gender.
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        age = in.readInt();
        gender = in.readInt();
        beauty = in.readInt();
        expression = in.readInt();
        eyesScore = in.readInt();
        noseScore = in.readInt();
        mouthScore = in.readInt();
        faceShapeScore = in.readInt();
        caucasian = in.readInt();
        blackOrAfricanAmerican = in.readInt();
        hispanicOrLatino = in.readInt();
        asian = in.readInt();
        middleEasternOrNorthAfrican = in.readInt();
        other = in.readInt();
        facePointInfo = in.readParcelable(FacePointInfo.class.getClassLoader());
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getBeauty() {
        return beauty;
    }

    /**
     * The beauty score raised to the configured lowest face score, as the score screens show it.
     */
    public int getDealBeauty() {
        // Only the value returned here changes; the stored beauty field and getBeauty keep the
        // server's score.
        return RankScoreUtils.bestBeauty(beauty);
    }

    public int getExpression() {
        return expression;
    }

    public int getEyesScore() {
        return eyesScore;
    }

    public int getNoseScore() {
        return noseScore;
    }

    public int getMouthScore() {
        return mouthScore;
    }

    public int getFaceShapeScore() {
        return faceShapeScore;
    }

    public int getCaucasian() {
        return caucasian;
    }

    public int getBlackOrAfricanAmerican() {
        return blackOrAfricanAmerican;
    }

    public int getHispanicOrLatino() {
        return hispanicOrLatino;
    }

    public int getAsian() {
        return asian;
    }

    public int getMiddleEasternOrNorthAfrican() {
        return middleEasternOrNorthAfrican;
    }

    public int getOther() {
        return other;
    }

    public FacePointInfo getFacePointInfo() {
        return facePointInfo;
    }

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }

    public int getFaceTagResource() {
        return faceTagResource;
    }

    public void setFaceTagResource(int faceTagResource) {
        this.faceTagResource = faceTagResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout read by the constructor: box, attributes, feature
        // scores, ethnicity shares, then the landmarks.
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(beauty);
        dest.writeInt(expression);
        dest.writeInt(eyesScore);
        dest.writeInt(noseScore);
        dest.writeInt(mouthScore);
        dest.writeInt(faceShapeScore);
        dest.writeInt(caucasian);
        dest.writeInt(blackOrAfricanAmerican);
        dest.writeInt(hispanicOrLatino);
        dest.writeInt(asian);
        dest.writeInt(middleEasternOrNorthAfrican);
        dest.writeInt(other);
        dest.writeParcelable(facePointInfo, flags);
    }

    /**
     * Rebuilds a FaceInfo from a Parcel through the protected constructor, and sizes arrays for
     * parcelled lists.
     */
    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
