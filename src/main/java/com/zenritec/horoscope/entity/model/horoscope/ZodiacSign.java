/*
 * Zodiac sign record read from JSON (id, name, date bounds and a list of characteristic articles)
 * and shown as an adapter row of view type 0. The element name and description are not stored:
 * each call looks them up from id through ResourceUtils, so setId changes them too. The date
 * helpers work on the raw start and end strings.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.adapter.AdapterItem;
import com.zenritec.horoscope.utils.ResourceUtils;

import java.util.List;

public class ZodiacSign implements AdapterItem {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("characteristic")
    private List<ArticleCard> characteristics;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Looked up on every call, not cached, so it always matches the current id.
     */
    public String getElementName() {
        return ResourceUtils.getElementName(id);
    }

    public String getElementDesc() {
        return ResourceUtils.getElementDesc(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<ArticleCard> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(List<ArticleCard> characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * Replaces every "-" with "/" in both bounds and joins them with " - "; "1-2" and "3-4" give
     * "1/2 - 3/4". Both bounds must be non-null.
     */
    public String getDateRange() {
        return startDate.replace("-", "/") + " - " + endDate.replace("-", "/");
    }

    // second numeric part of the start date, 0 when missing
    public int getStartYear() {
        if (!TextUtils.isEmpty(startDate)) {
            // Splits on each non-digit character, so "12-05" gives ["12", "05"] and the method
            // returns 5, because parseInt drops the leading zero.
            String[] dateItems = startDate.split("[^0-9]");
            if (dateItems.length >= 2) {
                // The second piece must be a non-empty run of digits that fits in an int, or
                // parseInt throws NumberFormatException.
                return Integer.parseInt(dateItems[1]);
            }
        }
        return 0;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
