/*
 * Card for a start and end value. The constructor runs each value through ResourceUtils once,
 * giving a label and a digit array, and stores them with the raw values, so the getters only read.
 * Category and view type are both fixed at 67 by overrides, whatever mCategory holds.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.zenritec.horoscope.utils.ResourceUtils;

public class DualRangeCard extends BaseCard {
    private String startLabel;
    private String endLabel;
    private int[] startDigits;
    private int[] endDigits;
    private int start;
    private int end;

    /**
     * Both values go to ResourceUtils for the element name and the digits.
     */
    public DualRangeCard(int start, int end) {
        // The raw values are kept beside the resolved label and digits, so callers can get both.
        this.start = start;
        this.end = end;
        startLabel = ResourceUtils.getElementName(start);
        endLabel = ResourceUtils.getElementName(end);
        startDigits = ResourceUtils.getDigits(start);
        endDigits = ResourceUtils.getDigits(end);
    }

    public int[] getStartDigits() {
        return startDigits;
    }

    public int[] getEndDigits() {
        return endDigits;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public String getEndLabel() {
        return endLabel;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Overridden rather than set through mCategory, so setCategory never changes what this
     * returns.
     */
    @Override
    public int getCategory() {
        return 67;
    }

    @Override
    public int getViewType() {
        return 67;
    }
}
