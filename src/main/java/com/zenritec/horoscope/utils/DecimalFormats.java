/*
 * Formats a float with digit grouping and two fixed decimals; in an English locale 1234.5 becomes
 * 1,234.50.
 */
package com.zenritec.horoscope.utils;

import java.text.DecimalFormat;

public class DecimalFormats {
    public static String formatDecimal(float value) {
        DecimalFormat format = new DecimalFormat("###,###,##0.00");
        return format.format(value);
    }
}
