/*
 * Card holding a title string; the caller supplies its category, and so its view type.
 */
package com.zenritec.horoscope.entity.model.horoscope;

public class TitleCard extends BaseCard {

    private String title;

    public TitleCard(String title, int category) {
        this.title = title;
        this.mCategory = category;
    }
}
