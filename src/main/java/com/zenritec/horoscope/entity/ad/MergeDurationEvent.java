package com.zenritec.horoscope.entity.ad;

/**
 * A finished face merge: the age level asked for and how long the request took, in milliseconds.
 */
public class MergeDurationEvent {
    private int level;
    private long duration;

    public MergeDurationEvent(int level, long duration) {
        this.level = level;
        this.duration = duration;
    }

    public int getLevel() {
        return level;
    }

    public long getDuration() {
        return duration;
    }
}
