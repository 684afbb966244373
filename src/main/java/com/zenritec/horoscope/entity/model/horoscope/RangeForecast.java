/*
 * Forecast over a span of days whose subtitle comes from DateUtils2.formatDateRange, given the
 * "start_date" and "end_date" strings, start first.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.utils.DateUtils2;

public class RangeForecast extends BaseForecast {

    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;

    @Override
    public String getSubtitle() {
        return DateUtils2.formatDateRange(startDate, endDate);
    }
}
