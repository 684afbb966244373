package com.zenritec.horoscope.entity.model.horoscope;

/**
 * A fixed row of the premium list with no data. The category is fixed at 57, which is also the
 * view type.
 */
public class HoroscopeCategory57 extends BaseCard {

    public HoroscopeCategory57() {
        mCategory = 57;
    }
}
