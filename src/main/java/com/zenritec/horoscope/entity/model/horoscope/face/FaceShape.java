/*
 * Thin Parcelable wrapper around one FaceShapeInfo that Gson reads from the "face_shape" key. The
 * no-argument constructor leaves that field null, and a null value comes back as null after a
 * Parcel round trip.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class FaceShape implements IFace {
	@SerializedName("face_shape")
	private FaceShapeInfo faceShape;

	public FaceShape() {
	}

	protected FaceShape(Parcel in) {
		faceShape = in.readParcelable(FaceShapeInfo.class.getClassLoader());
	}

	public static final Creator<FaceShape> CREATOR = new Creator<FaceShape>() {
		@Override
		public FaceShape createFromParcel(Parcel in) {
			return new FaceShape(in);
		}

		@Override
		public FaceShape[] newArray(int size) {
			return new FaceShape[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(faceShape, flags);
	}

	public FaceShapeInfo getFaceShape() {
		return faceShape;
	}
}
