/*
 * Daily forecast adding the "date", "rating" and "lang" keys; its subtitle, and so
 * BaseForecast.getDate, is the date string run through DateUtils2.formatDate.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.utils.DateUtils2;

public class DailyForecast extends BaseForecast {
    @SerializedName("date")
    private String date;
    @SerializedName("rating")
    private HoroscopeScores rating;
    @SerializedName("lang")
    private String lang = "en";

    public String getLang() {
        return lang;
    }

    public HoroscopeScores getStats() {
        return rating;
    }

    @Override
    public String getSubtitle() {
        return DateUtils2.formatDate(date);
    }
}
