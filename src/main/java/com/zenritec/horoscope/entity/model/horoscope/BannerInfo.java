/*
 * Describes a banner header: a title, a main icon resource and a secondary icon resource that
 * stays 0 unless set. ArticleCard.getBanner builds these objects, and the banner reports view type
 * 17. The three fields cross a Parcel in the order title, icon, secondary icon.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerInfo extends BaseCard implements Parcelable{
    private String title;
    private int iconRes;
    private int secondaryIcon;

    public BannerInfo(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getSecondaryIcon() {
        return secondaryIcon;
    }

    public void setSecondaryIcon(int secondaryIcon) {
        this.secondaryIcon = secondaryIcon;
    }

    @Override
    public int getViewType() {
        return 17;
    }


    protected BannerInfo(Parcel in) {
        title = in.readString();
        iconRes = in.readInt();
        secondaryIcon = in.readInt();
    }

    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            return new BannerInfo(source);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the three own fields are written; the category inherited from BaseCard is not part
        // of the parcel.
        dest.writeString(title);
        dest.writeInt(iconRes);
        dest.writeInt(secondaryIcon);
    }
}
