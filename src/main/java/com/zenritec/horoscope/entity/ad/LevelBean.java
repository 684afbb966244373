/*
 * Wraps one int level that is set in the constructor and read through its getter.
 */
package com.zenritec.horoscope.entity.ad;

public class LevelBean {
    private int level;

    public LevelBean(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
