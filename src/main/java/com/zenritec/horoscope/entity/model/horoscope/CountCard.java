/*
 * Card with a single count; its constructor fixes the category, and so the view type, at 39.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class CountCard extends BaseCard {

    private int count;

    public CountCard(int count) {
        mCategory = 39;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
