/*
 * Wraps one int count set by the constructor; the field has package visibility.
 */
package com.zenritec.horoscope.entity.ad;

public class CountBean {
    int count;

    public CountBean(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
