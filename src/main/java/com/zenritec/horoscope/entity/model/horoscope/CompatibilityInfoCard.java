/*
 * Carries the values for a two-sign compatibility view: sign numbers, a title, percent and rating,
 * plus headline, description, subtitle and footer texts. It is a plain holder filled through
 * setters, and construction sets category 14. The gender and name getters read fields that other
 * setters also write, so a value set under one name can be read back under another. Only part of
 * the state crosses a Parcel.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

public class CompatibilityInfoCard extends BaseCard implements Parcelable {
    private int firstSign;
    private int secondSign;
    private String title;
    private int percent;
    private int rating;
    private String headline;

    private String description;
    private String subtitle;
    private String footer;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public CompatibilityInfoCard() {
        // Fixes the inherited category at 14; the Parcel constructor overwrites it with the value
        // from the parcel.
        mCategory = 14;
    }

    public int getFirstSign() {
        return firstSign;
    }

    public void setFirstSign(int firstSign) {
        this.firstSign = firstSign;
    }

    public int getSecondSign() {
        return secondSign;
    }

    public void setSecondSign(int secondSign) {
        this.secondSign = secondSign;
    }

    public int getPercent() {
        return percent;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }
    public String getHeadline() {
        return headline;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The pickers keep the first gender in secondSign, the second gender in rating and the two
     * sign names in title and description (the second sign itself is in percent).
     */
    public int getFirstGender() {
        // Same value as getSecondSign, so setSecondSign changes both.
        return secondSign;
    }

    public int getSecondGender() {
        // Same value as getRating.
        return rating;
    }

    public String getFirstName() {
        // Same value as getTitle, so setTitle also sets this name.
        return title;
    }

    public String getSecondName() {
        // Same value as getDescription.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    protected CompatibilityInfoCard(Parcel in) {
        // Reads firstSign, secondSign, title, percent, rating and description, then category,
        // matching writeToParcel. Headline, subtitle and footer are not in the parcel, so a
        // restored card has them null.
        firstSign = in.readInt();
        secondSign = in.readInt();
        title = in.readString();
        percent = in.readInt();
        rating = in.readInt();
        description = in.readString();
        mCategory = in.readInt();
    }

    public static final Creator<CompatibilityInfoCard> CREATOR = new Creator<CompatibilityInfoCard>() {
        @Override
        public CompatibilityInfoCard createFromParcel(Parcel in) {
            return new CompatibilityInfoCard(in);
        }

        @Override
        public CompatibilityInfoCard[] newArray(int size) {
            return new CompatibilityInfoCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeInt(firstSign);
        dest.writeInt(secondSign);
        dest.writeString(title);
        dest.writeInt(percent);
        dest.writeInt(rating);
        dest.writeString(description);
        dest.writeInt(mCategory);
    }
}
