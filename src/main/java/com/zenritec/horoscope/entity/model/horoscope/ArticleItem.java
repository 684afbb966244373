/*
 * Holds one article paragraph that Gson parses from "type", "text" and "percent". writeToParcel
 * writes those three fields in the same order that the Parcel constructor reads them back.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ArticleItem implements Parcelable {

    @SerializedName("type")
    private int type;

    /**
     * getText and getContent both return the same text field, and ArticleCard.getText joins these
     * values across its list.
     */
    public String getText() {
        return text;
    }

    public String getContent() {
        return text;
    }

    @SerializedName("text")
    private String text;
    @SerializedName("percent")
    private int percent;

    /**
     * Returns the parsed "percent" value under the name score.
     */
    public int getScore() {
        return percent;
    }

    protected ArticleItem(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
        this.percent = in.readInt();
    }

    public static final Parcelable.Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel source) {
            return new ArticleItem(source);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeInt(this.percent);
    }

}
