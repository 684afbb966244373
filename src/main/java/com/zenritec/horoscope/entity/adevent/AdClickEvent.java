package com.zenritec.horoscope.entity.adevent;

/**
 * Posted by AdLoader when an ad is clicked. The clicked ad object is stored but has no getter.
 */
public class AdClickEvent extends AdEvent {
    private Object ad;

    public void setAd(Object ad) {
        this.ad = ad;
    }
}
