/*
 * Stores a title and a subtitle from the constructor and exposes no accessors for them.
 */
package com.zenritec.horoscope.entity.adevent;

public class TitleSubtitleHolder {
    private String title;
    private String subtitle;

    public TitleSubtitleHolder(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
