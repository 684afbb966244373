package com.zenritec.horoscope.entity.model.horoscope;

/**
 * Header with the compatibility buttons: a title, a subtitle, and an icon and label for each
 * button. The row needs nothing from the card, so the values have no getters. Category 55.
 */
public class HeaderCard extends BaseCard {
    private int titleRes;
    private int subtitleRes;
    private int firstIconRes;
    private int secondTitleRes;
    private int secondIconRes;

    public HeaderCard(int titleRes, int subtitleRes, int firstIconRes, int secondTitleRes, int secondIconRes) {
        mCategory = 55;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.firstIconRes = firstIconRes;
        this.secondTitleRes = secondTitleRes;
        this.secondIconRes = secondIconRes;
    }
}
