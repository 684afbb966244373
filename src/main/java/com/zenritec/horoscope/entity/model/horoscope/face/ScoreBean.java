/*
 * Immutable pair of a label and a score, built by the four score sets' getScoreBeans methods and
 * able to travel in a Parcel. The text is written before the score, and the Parcel constructor
 * reads them in that same order.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreBean implements Parcelable {
	private String text;
	private int score;

	public ScoreBean(String text, int score) {
		this.text = text;
		this.score = score;
	}

	protected ScoreBean(Parcel in) {
		text = in.readString();
		score = in.readInt();
	}

	public String getText() {
		return text;
	}

	public int getScore() {
		return score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeInt(score);
	}

	public static final Creator<ScoreBean> CREATOR = new Creator<ScoreBean>() {
		@Override
		public ScoreBean createFromParcel(Parcel in) {
			return new ScoreBean(in);
		}

		@Override
		public ScoreBean[] newArray(int size) {
			return new ScoreBean[size];
		}
	};
}
