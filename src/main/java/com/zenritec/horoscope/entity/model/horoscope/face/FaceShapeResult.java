/*
 * Gson fills this reading from keys such as "shape_text" and "face_shape" plus the four answer
 * keys, and FaceScanItem casts its stored prediction to this type. The FacePrediction methods map
 * the answers by position: main is "marry", second is "children", third is "profession", and
 * getScore gives the "happiness" text.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Face-shape reading with text fields and a nested FaceShapeInfo. The face shape (as the scan info),
 * the shape text and the four answers are exposed; the rest travels only through Gson and Parcel.
 */
public class FaceShapeResult implements Parcelable, FacePrediction {
	@SerializedName("shape_text")
	private String shapeText;
	@SerializedName("appraise")
	private String appraise;
	@SerializedName("face_shape")
	private FaceShapeInfo faceShape;
	@SerializedName("url")
	private String url;
	@SerializedName("gender")
	private String gender;
	@SerializedName("marry")
	private String marry;
	@SerializedName("children")
	private String children;
	@SerializedName("profession")
	private String profession;
	@SerializedName("happiness")
	private String happiness;

	public FaceShapeResult() {
	}

	/**
	 * Returns null when the payload had no "face_shape" key, so callers must check it before
	 * reading its faces.
	 */
	public FaceShapeInfo getScanInfo() {
		return faceShape;
	}

	/**
	 * The shape text, a short summary of the reading.
	 */
	public String getSummary() {
		return shapeText;
	}

	@Override
	public String getMainPrediction() {
		return marry;
	}

	@Override
	public String getSecondPrediction() {
		return children;
	}

	@Override
	public String getThirdPrediction() {
		return profession;
	}

	@Override
	public String getScore() {
		// The score is the raw "happiness" string; a caller that needs a number must parse it and
		// handle a null or non-numeric value.
		return happiness;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine fields are written in a fixed order that the Parcel constructor at the bottom of
		// the class reads back one for one, so reorder both or neither.
		dest.writeString(shapeText);
		dest.writeString(appraise);
		dest.writeParcelable(faceShape, flags);
		dest.writeString(url);
		dest.writeString(gender);
		dest.writeString(marry);
		dest.writeString(children);
		dest.writeString(profession);
		dest.writeString(happiness);
	}

	public static final Creator<FaceShapeResult> CREATOR = new Creator<FaceShapeResult>() {
		@Override
		public FaceShapeResult createFromParcel(Parcel in) {
			return new FaceShapeResult(in);
		}

		@Override
		public FaceShapeResult[] newArray(int size) {
			return new FaceShapeResult[size];
		}
	};

	protected FaceShapeResult(Parcel in) {
		shapeText = in.readString();
		appraise = in.readString();
		faceShape = in.readParcelable(FaceShapeInfo.class.getClassLoader());
		url = in.readString();
		gender = in.readString();
		marry = in.readString();
		children = in.readString();
		profession = in.readString();
		happiness = in.readString();
	}
}
