/*
 * Builds a display price string from a prefix, a space and the micro-unit price divided by a
 * per-unit factor, formatted by DecimalFormats.formatDecimal. When no prefix is passed in, the
 * device's country code is looked up in a fixed table that gives a three-letter currency code and
 * falls back to "USD".
 */
package com.zenritec.horoscope.engine.billing.sku;

import android.text.TextUtils;

import com.zenritec.horoscope.utils.DecimalFormats;
import com.zenritec.horoscope.utils.DeviceUtils;

class PriceFormatter {
    /**
     * Every code in these six arrays has its own case in currencyForCountry. Several codes, such
     * as US and KR, appear in more than one array.
     */
    static final String[] TIER_A_COUNTRIES = new String[]{"US", "GB", "AU", "CA", "TW"};
    static final String[] TIER_A1_COUNTRIES = new String[]{"BE", "HK", "IL", "RU", "SA", "SG", "ZA", "KR"};
    static final String[] TIER_B_COUNTRIES = new String[]{"FR", "DE", "IT", "PT", "ES"};
    static final String[] TIER_C_COUNTRIES = new String[]{
            "BO", "BR", "CL", "CO", "ID", "MY", "MX", "NG", "PE", "PH", "RO", "TH", "TR", "VN"
    };
    static final String[] countryGroupE = new String[]{"BD", "IN", "PK"};
    static final String[] countryGroupF = new String[]{"US", "GB", "AU", "CA", "KR", "DE", "FR", "HK", "TW", "IN"};

    /**
     * Matching is exact and case-sensitive, so "us" or any unlisted code returns "USD". A null
     * code throws NullPointerException from the string switch.
     */
    private static String currencyForCountry(String countryCode) {
        switch (countryCode) {
            case "US":
                return "USD";
            case "GB":
                return "GBP";
            case "AU":
                return "AUD";
            case "CA":
                return "CAD";
            case "KR":
                return "KRW";
            case "DE":
                return "EUR";
            case "FR":
                return "EUR";
            case "HK":
                return "HKD";
            case "TW":
                return "TWD";
            case "IN":
                return "INR";
            case "DK":
                return "DKK";
            case "FI":
                return "EUR";
            case "IE":
                return "EUR";
            case "JP":
                return "JPY";
            case "NL":
                return "EUR";
            case "NO":
                return "NOK";
            case "SE":
                return "SEK";
            case "SZ":
                return "CHF";
            case "BE":
                return "EUR";
            case "IL":
                return "ILS";
            case "RU":
                return "RUB";
            case "SA":
                return "SAR";
            case "SG":
                return "SGD";
            case "ZA":
                return "ZAR";
            case "IT":
                return "EUR";
            case "PT":
                return "EUR";
            case "ES":
                return "EUR";
            case "BO":
                return "BOB";
            case "BR":
                return "BRL";
            case "CL":
                return "CLP";
            case "CO":
                return "COP";
            case "ID":
                return "IDR";
            case "MY":
                return "MYR";
            case "MX":
                return "MXN";
            case "NG":
                return "NGN";
            case "PE":
                return "PEN";
            case "PH":
                return "PHP";
            case "RO":
                return "RON";
            case "TH":
                return "THB";
            case "TR":
                return "TRY";
            case "VN":
                return "VND";
            case "BD":
                return "BDT";
            case "PK":
                return "PKR";
            default:
                return "USD";
        }
    }

    /**
     * A non-empty priceCountryCode is used as the prefix unchanged. Only an empty or null one
     * triggers the device country lookup.
     */
    static String format(long priceMicros, int freeTimes, String priceCountryCode) {
        String text = TextUtils.isEmpty(priceCountryCode) ? currencyForCountry(DeviceUtils.getCountryCode()) : priceCountryCode;
        // The division is done in float: priceMicros becomes a float first and is then divided by
        // freeTimes * 100. Example: 1200 micros with freeTimes 4 gives 1200 / 400 = 3.0. A
        // freeTimes of 0 gives Infinity, or NaN for a zero price, rather than an exception. Float
        // keeps only about seven significant digits, so large micro values are rounded before
        // formatting.
        return text + " " + DecimalFormats.formatDecimal(1.0F * priceMicros / (freeTimes * 100));
    }
}
