/*
 * Mutable wrapper around one int value with a getter and a setter.
 */
package com.zenritec.horoscope.entity.ad;

public class ValueBean {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
