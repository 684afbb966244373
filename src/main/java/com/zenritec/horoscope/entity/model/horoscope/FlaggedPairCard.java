/*
 * Pair card with an extra int value and a mutable flag; the constructor overwrites PairCard's
 * category 70 with 40, which works because super runs first.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class FlaggedPairCard extends PairCard {
    /**
     * Starts false; only setFlagged changes it.
     */
    private boolean flagged;
    private int value;

    public FlaggedPairCard(int first, int second, int value) {
        super(first, second);
        mCategory = 40;
        this.value = value;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getValue() {
        return value;
    }
}
