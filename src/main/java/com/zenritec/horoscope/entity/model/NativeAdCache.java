package com.zenritec.horoscope.entity.model;

import com.zenritec.horoscope.entity.adevent.NativeAdHolder;

/**
 * Native ads kept for one slot, with the time they were stored.
 */
public class NativeAdCache extends NativeAdHolder {
    private long time;

    public void setTime(long time) {
        this.time = time;
    }
}
