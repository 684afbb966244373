/*
 * Placeholder card whose constructor fixes category and view type at 201.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class EmptyCard extends BaseCard {

    public EmptyCard() {
        mCategory = 201;
    }
}
