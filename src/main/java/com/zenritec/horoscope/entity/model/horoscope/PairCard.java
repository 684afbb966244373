/*
 * Card holding two ints, protected for subclasses, with category 70 set in the constructor;
 * FlaggedPairCard replaces it after calling super.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class PairCard extends BaseCard {

    protected int first;
    protected int second;

    public PairCard(int first, int second) {
        this.first = first;
        this.second = second;
        mCategory = 70;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
