package com.zenritec.horoscope.entity.model.horoscope;

/**
 * A fixed row of the premium list with no data. The category is fixed at 58, which is also the
 * view type.
 */
public class HoroscopeCategory58 extends BaseCard {

    public HoroscopeCategory58() {
        mCategory = 58;
    }
}
