// Stand-in for the maker's statistics SDK (not served): formats a time in Beijing time (GMT+8).
package com.cs.statistic.utiltool;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class UtilTool {

    public static String getBeiJinTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(timeMillis);
    }
}
