/*
 * Yearly forecast whose subtitle is the "year" key as plain digits; a missing key gives "0".
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;

public class YearForecast extends BaseForecast {
    @SerializedName("year")
    private int year;

    @Override
    public String getSubtitle() {
        return String.valueOf(year);
    }
}
