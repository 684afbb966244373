/*
 * Parsed face-detection payload: the image size, an error code and message, and the detected
 * FaceInfo entries under the "face" key. getFaces, getFaceInfoList and getFaceInfos all return
 * that one list, so a change made through any of them shows in the others.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceShapeInfo implements IFace {
	@SerializedName("image_height")
	private int imageHeight;
	@SerializedName("image_width")
	private int imageWidth;
	@SerializedName("errorcode")
	private int errorCode;
	@SerializedName("errormsg")
	private String errorMsg;
	@SerializedName("face")
	private List<FaceInfo> faces;

	protected FaceShapeInfo(Parcel in) {
		imageHeight = in.readInt();
		imageWidth = in.readInt();
		errorCode = in.readInt();
		errorMsg = in.readString();
		faces = in.createTypedArrayList(FaceInfo.CREATOR);
	}

	public static final Creator<FaceShapeInfo> CREATOR = new Creator<FaceShapeInfo>() {
		@Override
		public FaceShapeInfo createFromParcel(Parcel in) {
			return new FaceShapeInfo(in);
		}

		@Override
		public FaceShapeInfo[] newArray(int size) {
			return new FaceShapeInfo[size];
		}
	};

	public List<FaceInfo> getFaces() {
		return faces;
	}

	public List<FaceInfo> getFaceInfoList() {
		return faces;
	}

	public List<FaceInfo> getFaceInfos() {
		return faces;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order height, width, code, message, faces must match the reads in the Parcel
		// constructor; a null face list is written as a marker and read back as null.
		dest.writeInt(imageHeight);
		dest.writeInt(imageWidth);
		dest.writeInt(errorCode);
		dest.writeString(errorMsg);
		dest.writeTypedList(faces);
	}
}
