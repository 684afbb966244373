package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Face-shape reading with text fields and a nested FaceShapeInfo. Only getFaceShape is exposed;
 * the other fields travel only through Gson and Parcel.
 */
public class FaceShapeResult implements Parcelable {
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

	public FaceShapeInfo getFaceShape() {
		return faceShape;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nine values in a fixed order: two strings, the nested FaceShapeInfo, then six
	 * strings. The Parcel constructor must read them in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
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

	/**
	 * Mirrors writeToParcel. The class loader lets readParcelable resolve FaceShapeInfo from its
	 * stored class name.
	 */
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
