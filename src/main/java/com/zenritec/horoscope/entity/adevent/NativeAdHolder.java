/*
 * Mutable pair of a position and a list of com.facebook.ads NativeAd objects. Both fields stay at
 * 0 and null until their setters run.
 */
package com.zenritec.horoscope.entity.adevent;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

public class NativeAdHolder {
    private int position;
    private ArrayList<NativeAd> nativeAds;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<NativeAd> getNativeAds() {
        return nativeAds;
    }

    /**
     * Stores the reference it is given, so later changes to that list are visible through the
     * getter.
     */
    public void setNativeAds(ArrayList<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }
}
