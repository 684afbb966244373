/*
 * Love score set with four integer traits that Gson fills from "trust", "honesty",
 * "responsibility" and "respect". getScoreBeans turns them into labeled ScoreBean rows, and the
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

public class ScoreLove implements Parcelable {
	@SerializedName("trust")
	private int trust;
	@SerializedName("honesty")
	private int honesty;
	@SerializedName("responsibility")
	private int responsibility;
	@SerializedName("respect")
	private int respect;

	protected ScoreLove(Parcel in) {
		trust = in.readInt();
		honesty = in.readInt();
		responsibility = in.readInt();
		respect = in.readInt();
	}

	/**
	 * Each call builds a new list of four beans in the order trust, honesty, responsibility,
	 * respect, and looks the labels up through ResourceUtils at call time; with respect 70, the
	 * last bean holds score 70.
	 */
	public List<ScoreBean> getScoreBeans() {
		List<ScoreBean> beanList = new ArrayList<>();
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.ze), trust));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.nn), honesty));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.wk), responsibility));
		beanList.add(new ScoreBean(ResourceUtils.getString(R.string.wj), respect));
		return beanList;
	}

	public static final Creator<ScoreLove> CREATOR = new Creator<ScoreLove>() {
		@Override
		public ScoreLove createFromParcel(Parcel in) {
			return new ScoreLove(in);
		}

		@Override
		public ScoreLove[] newArray(int size) {
			return new ScoreLove[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The same order as the reads in the Parcel constructor; keep the two in step.
		dest.writeInt(trust);
		dest.writeInt(honesty);
		dest.writeInt(responsibility);
		dest.writeInt(respect);
	}
}
