/*
 * Wealth score set with four integer traits that Gson fills from "frugality", "risk_taking",
 * "visionary" and "diligence". getScoreBeans turns them into labeled ScoreBean rows, and the
 * Parcel methods copy the same four ints in a fixed order.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreWealth implements Parcelable {
	@SerializedName("frugality")
	private int frugality;
	@SerializedName("risk_taking")
	private int riskTaking;
	@SerializedName("visionary")
	private int visionary;
	@SerializedName("diligence")
	private int diligence;

	protected ScoreWealth(Parcel in) {
		frugality = in.readInt();
		riskTaking = in.readInt();
		visionary = in.readInt();
		diligence = in.readInt();
	}

	/**
	 * Each call builds a new list of four beans in the order frugality, riskTaking, visionary,
	 * diligence, and looks the labels up through ResourceUtils at call time; with riskTaking 40,
	 * the second bean holds score 40.
	 */
	public List<ScoreBean> getScoreBeans() {
		List<ScoreBean> beanList = new ArrayList<>();
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.ma), frugality));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.wn), riskTaking));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.a02), visionary));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.ge), diligence));
		return beanList;
	}

	public static final Creator<ScoreWealth> CREATOR = new Creator<ScoreWealth>() {
		@Override
		public ScoreWealth createFromParcel(Parcel in) {
			return new ScoreWealth(in);
		}

		@Override
		public ScoreWealth[] newArray(int size) {
			return new ScoreWealth[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The same order as the reads in the Parcel constructor; keep the two in step.
		dest.writeInt(frugality);
		dest.writeInt(riskTaking);
		dest.writeInt(visionary);
		dest.writeInt(diligence);
	}
}
