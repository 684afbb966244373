/*
 * Holds the face landmark points parsed by Gson from JSON, grouped by face region, and carries
 * them across a Parcel. Each region is a list of FacePoint coordinates; writeToParcel writes the
 * seven lists in a fixed order and the Parcel constructor reads them back in that order.
 * getRegionLines gathers the non-null regions for callers that treat each region as one line of
 * points, and getNose gives the nose region alone.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The face landmarks from JSON, one point list per face region. A region missing from the JSON
 * stays null and is left out of getRegionLines.
 */
public class FacePointInfo implements Parcelable {
    @SerializedName("contour")
    private List<FacePoint> contour;
    @SerializedName("left_eyebrow")
    private List<FacePoint> leftEyebrow;
    @SerializedName("right_eyebrow")
    private List<FacePoint> rightEyebrow;
    @SerializedName("left_eye")
    private List<FacePoint> leftEye;
    @SerializedName("right_eye")
    private List<FacePoint> rightEye;
    @SerializedName("nose")
    private List<FacePoint> nose;
    @SerializedName("mouth")
    private List<FacePoint> mouth;

    public FacePointInfo() {
    }

    /**
     * Reads the regions in the order writeToParcel writes them.
     */
    protected FacePointInfo(Parcel in) {
        // writeTypedList writes a null list as a -1 count and createTypedArrayList turns that back
        // into null, so a region missing from the JSON stays null after a round trip and is still
        // skipped by getRegionLines.
        contour = in.createTypedArrayList(FacePoint.CREATOR);
        leftEyebrow = in.createTypedArrayList(FacePoint.CREATOR);
        rightEyebrow = in.createTypedArrayList(FacePoint.CREATOR);
        leftEye = in.createTypedArrayList(FacePoint.CREATOR);
        rightEye = in.createTypedArrayList(FacePoint.CREATOR);
        nose = in.createTypedArrayList(FacePoint.CREATOR);
        mouth = in.createTypedArrayList(FacePoint.CREATOR);
    }

    public List<FacePoint> getNose() {
        return nose;
    }

    /**
     * The regions present, in the order contour, eyebrows, eyes, nose, mouth. A new list on each
     * call, holding the same point lists.
     */
    public List<List<FacePoint>> getRegionLines() {
        List<List<FacePoint>> lines = new ArrayList<>();
        // Arrays.asList accepts the null regions, which the check below drops; for JSON with only
        // contour and nose the result holds two lists, contour then nose. Changing the returned
        // outer list leaves this object alone, but changing an inner list changes the stored
        // region.
        for (List<FacePoint> region : Arrays.asList(contour, leftEyebrow, rightEyebrow, leftEye, rightEye, nose, mouth)) {
            if (region != null) {
                lines.add(region);
            }
        }
        return lines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout; the constructor must read the lists in the same
        // sequence or regions come back swapped.
        dest.writeTypedList(contour);
        dest.writeTypedList(leftEyebrow);
        dest.writeTypedList(rightEyebrow);
        dest.writeTypedList(leftEye);
        dest.writeTypedList(rightEye);
        dest.writeTypedList(nose);
        dest.writeTypedList(mouth);
    }

    public static final Creator<FacePointInfo> CREATOR = new Creator<FacePointInfo>() {
        @Override
        public FacePointInfo createFromParcel(Parcel in) {
            return new FacePointInfo(in);
        }

        @Override
        public FacePointInfo[] newArray(int size) {
            return new FacePointInfo[size];
        }
    };

    /**
     * One landmark, in pixels of the uploaded image.
     */
    public static class FacePoint implements Parcelable {
        /**
         * Coordinates are public fields read directly by callers; they are parcelled as two ints,
         * x before y, matching the Parcel constructor.
         */
        @SerializedName("x")
        public int x;
        @SerializedName("y")
        public int y;

        protected FacePoint(Parcel in) {
            x = in.readInt();
            y = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
        }

        public static final Creator<FacePoint> CREATOR = new Creator<FacePoint>() {
            @Override
            public FacePoint createFromParcel(Parcel in) {
                return new FacePoint(in);
            }

            @Override
            public FacePoint[] newArray(int size) {
                return new FacePoint[size];
            }
        };
    }
}
