/*
 * Stores one int limit from the constructor and exposes no accessor for it.
 */
package com.zenritec.horoscope.entity.adevent;

public class LimitHolder {
    private int limit;

    public LimitHolder(int limit) {
        this.limit = limit;
    }
}
