/*
 * Holds a compatibility result that Gson parses from "sign1", "sign2" and a nested "content"
 * ArticleCard, and reports view type 0 as an adapter item. It crosses a Parcel with the two signs
 * first and the card after them.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.adapter.AdapterItem;

public class LoveCompatibilityResult implements Parcelable, AdapterItem {
    @SerializedName("sign1")
    private int firstSign;
    @SerializedName("sign2")
    private int secondSign;
    @SerializedName("content")
    private ArticleCard content;

    @Override
    public int getViewType() {
        return 0;
    }

    protected LoveCompatibilityResult(Parcel in) {
        firstSign = in.readInt();
        secondSign = in.readInt();
        // Uses ArticleCard's class loader so the nested card is rebuilt through its CREATOR; a
        // null card written by writeParcelable comes back as null.
        content = in.readParcelable(ArticleCard.class.getClassLoader());
    }

    public static final Creator<LoveCompatibilityResult> CREATOR = new Creator<LoveCompatibilityResult>() {
        @Override
        public LoveCompatibilityResult createFromParcel(Parcel in) {
            return new LoveCompatibilityResult(in);
        }

        @Override
        public LoveCompatibilityResult[] newArray(int size) {
            return new LoveCompatibilityResult[size];
        }
    };

    public String getContentText() {
        // Returns an empty string when no content was parsed; otherwise returns the card's
        // paragraphs joined by ArticleCard.getText.
        return content == null ? "" : content.getText();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstSign);
        dest.writeInt(secondSign);
        dest.writeParcelable(this.content, flags);
    }
}
