/*
 * Builds fixed-format date keys from the current clock with an English-locale SimpleDateFormat. It
 * also turns key-style strings back into localized text through the private parse helper. That
 * helper gives null on bad input, so each formatter can fall back to the input text. Every call
 * makes a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.zenritec.horoscope.utils;

import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date keys sent to the server ("yyyy-MM-dd", "yyyy-MM", "yyyy") and the date texts shown to the
 * user.
 */
public class DateUtils2 {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String getTodayKey() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getToday() {
        return getTodayKey();
    }

    public static String getTodayDate() {
        return getTodayKey();
    }

    /**
     * Calendar.add carries into the next month or year, so on the last day of a month this yields
     * the first day of the next.
     */
    public static String getTomorrowKey() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    public static String getMonthKey() {
        return format("yyyy-MM", new Date());
    }

    public static String getYearKey() {
        return format("yyyy", new Date());
    }

    public static String getCurrentTime() {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
    }

    /**
     * Compares with local midnight of today, so any time earlier today still counts as today.
     */
    public static boolean isBeforeToday(long timeMillis) {
        return timeMillis < DeviceUtils.getTodayStartMillis();
    }

    /**
     * "yyyy-MM-dd" as a localized date; text that does not parse is returned as it is.
     */
    public static String formatDate(String date) {
        Date parsed = parse("yyyy-MM-dd", date);
        return parsed == null ? date : DateFormat.getDateInstance(DateFormat.MEDIUM).format(parsed);
    }

    /**
     * Two "yyyy-MM-dd" or "MM-dd" dates as "MMM d - MMM d".
     */
    public static String formatDateRange(String startDate, String endDate) {
        return formatMonthDay(startDate) + " - " + formatMonthDay(endDate);
    }

    public static String getDateLabel(ZodiacSign sign) {
        return sign == null ? "" : formatDateRange(sign.getStartDate(), sign.getEndDate());
    }

    /**
     * Month number "1".."12" as the month name; anything else is returned as it is.
     */
    public static String formatMonth(String month) {
        // The check keeps the index within the twelve months. "3" gives months[2], while "0", "13"
        // or "abc" come back unchanged.
        try {
            int index = Integer.parseInt(month) - 1;
            String[] months = DateFormatSymbols.getInstance().getMonths();
            return index >= 0 && index < 12 ? months[index] : month;
        } catch (NumberFormatException e) {
            return month;
        }
    }

    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // The year difference drops by one when this year's birthday month and day are still
        // ahead. A year difference of 30 with the birthday next month gives 29.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    private static String formatMonthDay(String date) {
        // Text longer than five characters is taken as "yyyy-MM-dd", otherwise as "MM-dd". For
        // example, "03-21" prints as "Mar 21" in an English locale.
        Date parsed = date == null ? null : parse(date.length() > 5 ? "yyyy-MM-dd" : "MM-dd", date);
        return parsed == null ? String.valueOf(date) : new SimpleDateFormat("MMM d", Locale.getDefault()).format(parsed);
    }

    private static Date parse(String pattern, String date) {
        try {
            return date == null ? null : new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
