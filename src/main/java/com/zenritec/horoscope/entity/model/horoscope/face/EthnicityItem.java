package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

/**
 * The ethnicity shares of one face in percent, each read under the string that labels it on the
 * chart: h2 caucasian, h3 black or African American, h4 hispanic or latino, h6 asian, h7 middle
 * eastern or north African, h8 other. Category 34.
 */
public class EthnicityItem extends BaseCard {
    private int caucasian;
    private int black;
    private int hispanic;
    private int asian;
    private int middleEastern;
    private int other;

    public EthnicityItem(int caucasian, int black, int hispanic, int asian, int middleEastern, int other) {
        super(34);
        this.caucasian = caucasian;
        this.black = black;
        this.hispanic = hispanic;
        this.asian = asian;
        this.middleEastern = middleEastern;
        this.other = other;
    }

    public int getH2Score() {
        return caucasian;
    }

    public int getH3Score() {
        return black;
    }

    public int getH4Score() {
        return hispanic;
    }

    public int getH6Score() {
        return asian;
    }

    public int getH7Score() {
        return middleEastern;
    }

    public int getH8Score() {
        return other;
    }
}
