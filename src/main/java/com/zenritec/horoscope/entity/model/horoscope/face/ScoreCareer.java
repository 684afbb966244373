/*
 * Career score set with four integer traits that Gson fills from "goal", "creativity", "passion"
 * and "cooperation". getScoreBeans turns them into labeled ScoreBean rows, and the Parcel methods
 * copy the same four ints in a fixed order.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreCareer implements Parcelable {
	@SerializedName("goal")
	private int goal;
	@SerializedName("creativity")
	private int creativity;
	@SerializedName("passion")
	private int passion;
	@SerializedName("cooperation")
	private int cooperation;

	protected ScoreCareer(Parcel in) {
		goal = in.readInt();
		creativity = in.readInt();
		passion = in.readInt();
		cooperation = in.readInt();
	}

	/**
	 * Each call builds a new list of four beans in the order goal, creativity, passion,
	 * cooperation, and looks the labels up through ResourceUtils at call time; with goal 80, the
	 * first bean holds score 80.
	 */
	public List<ScoreBean> getScoreBeans() {
		List<ScoreBean> beanList = new ArrayList<>();
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.mq), goal));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.g1), creativity));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.qe), passion));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.fr), cooperation));
		return beanList;
	}

	public static final Creator<ScoreCareer> CREATOR = new Creator<ScoreCareer>() {
		@Override
		public ScoreCareer createFromParcel(Parcel in) {
			return new ScoreCareer(in);
		}

		@Override
		public ScoreCareer[] newArray(int size) {
			return new ScoreCareer[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The same order as the reads in the Parcel constructor; keep the two in step.
		dest.writeInt(goal);
		dest.writeInt(creativity);
		dest.writeInt(passion);
		dest.writeInt(cooperation);
	}
}
