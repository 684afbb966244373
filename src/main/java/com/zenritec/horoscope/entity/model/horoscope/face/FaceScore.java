/*
 * Parcelable bundle of four score sets (love, wealth, career and health), each a nested Parcelable
 * that Gson fills from the key of the same name. The getters return the nested objects themselves,
 * and each set turns its four integers into labeled ScoreBean rows through its own getScoreBeans.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FaceScore implements Parcelable {

	@SerializedName("love")
	private ScoreLove love;
	@SerializedName("wealth")
	private ScoreWealth wealth;
	@SerializedName("career")
	private ScoreCareer career;
	@SerializedName("health")
	private ScoreHealth health;

	protected FaceScore(Parcel in) {
		love = in.readParcelable(ScoreLove.class.getClassLoader());
		wealth = in.readParcelable(ScoreWealth.class.getClassLoader());
		career = in.readParcelable(ScoreCareer.class.getClassLoader());
		health = in.readParcelable(ScoreHealth.class.getClassLoader());
	}

	public ScoreLove getLove() {
		return love;
	}

	public ScoreWealth getWealth() {
		return wealth;
	}

	public ScoreCareer getCareer() {
		return career;
	}

	public ScoreHealth getHealth() {
		return health;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sets go out in the order love, wealth, career, health, and the Parcel constructor
		// reads them back in that same order; changing one side alone misreads every later field.
		dest.writeParcelable(love, flags);
		dest.writeParcelable(wealth, flags);
		dest.writeParcelable(career, flags);
		dest.writeParcelable(health, flags);
	}

	public static final Creator<FaceScore> CREATOR = new Creator<FaceScore>() {
		@Override
		public FaceScore createFromParcel(Parcel in) {
			return new FaceScore(in);
		}

		@Override
		public FaceScore[] newArray(int size) {
			return new FaceScore[size];
		}
	};
}
