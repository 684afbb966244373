/*
 * Health score set with four integer traits that Gson fills from "flexibility", "strength",
 * "endurance" and "stability". getScoreBeans turns them into labeled ScoreBean rows, and the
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

public class ScoreHealth implements Parcelable {
	@SerializedName("flexibility")
	private int flexibility;
	@SerializedName("strength")
	private int strength;
	@SerializedName("endurance")
	private int endurance;
	@SerializedName("stability")
	private int stability;

	protected ScoreHealth(Parcel in) {
		flexibility = in.readInt();
		strength = in.readInt();
		endurance = in.readInt();
		stability = in.readInt();
	}

	/**
	 * Each call builds a new list of four beans in the order flexibility, strength, endurance,
	 * stability, and looks the labels up through ResourceUtils at call time; with strength 65, the
	 * second bean holds score 65.
	 */
	public List<ScoreBean> getScoreBeans() {
		List<ScoreBean> beanList = new ArrayList<>();
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.lx), flexibility));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.xu), strength));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.gx), endurance));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.xi), stability));
		return beanList;
	}

	public static final Creator<ScoreHealth> CREATOR = new Creator<ScoreHealth>() {
		@Override
		public ScoreHealth createFromParcel(Parcel in) {
			return new ScoreHealth(in);
		}

		@Override
		public ScoreHealth[] newArray(int size) {
			return new ScoreHealth[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The same order as the reads in the Parcel constructor; keep the two in step.
		dest.writeInt(flexibility);
		dest.writeInt(strength);
		dest.writeInt(endurance);
		dest.writeInt(stability);
	}
}
