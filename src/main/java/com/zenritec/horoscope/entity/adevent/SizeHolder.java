/*
 * Stores one int size from the constructor and exposes no accessor for it.
 */
package com.zenritec.horoscope.entity.adevent;

public class SizeHolder {
    private int size;

    public SizeHolder(int size) {
        this.size = size;
    }
}
