/*
 * Converts dp and sp to pixels with display metrics that are read once, when the class loads.
 */
package com.zenritec.horoscope.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/sp conversions, read once from the system display metrics.
 */
public class ScreenUtils {
    public static final float density;
    public static final int screenWidth;
    public static final int screenHeight;
    private static final float scaledDensity;

    static {
        // Resources.getSystem() needs no context, so these values can be read at class load. They
        // then stay fixed, even if the display configuration changes.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int spToPx(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int sp(float sp) {
        return spToPx(sp);
    }
}
