/*
 * Monthly forecast whose subtitle passes the integer "month" key, as a string, to
 * DateUtils2.formatMonth; a missing key leaves month at 0, so "0" is what gets formatted.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.utils.DateUtils2;

public class MonthForecast extends BaseForecast {
    @SerializedName("month")
    private int month;

    @Override
    public String getSubtitle() {
        return DateUtils2.formatMonth(String.valueOf(month));
    }
}
