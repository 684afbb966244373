/*
 * Four-answer prediction that Gson fills from "marry", "children", "profession" and "happiness",
 * usable both as an IFace Parcelable and as a FacePrediction. Each answer has two getters, a
 * FacePrediction one and a report name, so getMainPrediction and getTitleText both return the
 * "marry" text.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class FortuneTellerResult implements IFace, FacePrediction {
	@SerializedName("marry")
	private String marry;
	@SerializedName("children")
	private String children;
	@SerializedName("profession")
	private String profession;
	@SerializedName("happiness")
	private String happiness;

	public FortuneTellerResult() {
	}

	protected FortuneTellerResult(Parcel in) {
		marry = in.readString();
		children = in.readString();
		profession = in.readString();
		happiness = in.readString();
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
		return happiness;
	}

	/**
	 * The future report reads the same four answers under these names.
	 */
	public String getTitleText() {
		return marry;
	}

	/**
	 * Returns the "children" text, the same value as getSecondPrediction.
	 */
	public String getLoveNote() {
		return children;
	}

	public String getCareerNote() {
		return profession;
	}

	/**
	 * Returns the "happiness" string, the same value that getScore gives.
	 */
	public String getAgeValue() {
		return happiness;
	}

	public static final Creator<FortuneTellerResult> CREATOR = new Creator<FortuneTellerResult>() {
		@Override
		public FortuneTellerResult createFromParcel(Parcel in) {
			return new FortuneTellerResult(in);
		}

		@Override
		public FortuneTellerResult[] newArray(int size) {
			return new FortuneTellerResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order marry, children, profession, happiness must match the reads in the
		// Parcel constructor.
		dest.writeString(marry);
		dest.writeString(children);
		dest.writeString(profession);
		dest.writeString(happiness);
	}
}
