package com.zenritec.horoscope.utils;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zenritec.horoscope.HoroscopeApp;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's resources, and maps sign ids (1..12, see ZodiacUtils) to their pictures, names
 * and elements.
 */
public class ResourceUtils {
    private static final int[] SIGN_ICONS = {R.drawable.sign_aries, R.drawable.sign_aquarius,
            R.drawable.sign_cancer, R.drawable.sign_capricorn, R.drawable.sign_scorpio,
            R.drawable.sign_gemini, R.drawable.sign_libra, R.drawable.sign_leo, R.drawable.sign_pisces,
            R.drawable.sign_sagittarius, R.drawable.sign_taurus, R.drawable.sign_virgo};
    // element of each sign, in sign id order: 0 fire, 1 earth, 2 air, 3 water
    private static final int[] SIGN_ELEMENTS = {0, 2, 3, 1, 3, 2, 2, 0, 3, 0, 1, 1};
    private static final int[][] ELEMENT_SIGNS = {{1, 8, 10}, {11, 12, 4}, {6, 7, 2}, {3, 5, 9}};

    public static String getString(int resId) {
        return HoroscopeApp.getInstance().getString(resId);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(HoroscopeApp.getInstance(), colorRes);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Turns the escaped line breaks of server texts ("\\n") into real ones.
     */
    public static String formatText(String text) {
        return text == null ? null : text.replace("\\n", "\n");
    }

    public static String readRaw(int rawId) {
        return readString(HoroscopeApp.getInstance().getResources().openRawResource(rawId));
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it; "" when reading fails.
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            FaceLog.warn("ResourceUtils", "readString: " + e.getMessage());
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static boolean isSign(int signId) {
        return signId >= 1 && signId <= 12;
    }

    // 0 (no picture) for an id outside 1..12
    public static int getSignDrawable(int signId) {
        return isSign(signId) ? SIGN_ICONS[signId - 1] : 0;
    }

    public static int getSignIconRes(int signId) {
        return getSignDrawable(signId);
    }

    public static int getZodiacIconRes(int signId) {
        return getSignDrawable(signId);
    }

    public static int getDrawableRes(int signId) {
        return getSignDrawable(signId);
    }

    public static int getCompatibilityIconRes(int signId) {
        return getSignDrawable(signId);
    }

    public static int getForecastBannerRes(int signId) {
        return getSignDrawable(signId);
    }

    public static int getRankIcon(int signId) {
        return getSignDrawable(signId);
    }

    // the sign's dates, e.g. "03/21 - 04/19"
    public static String getRankLabel(int signId) {
        return ZodiacUtils.getDateRange(signId);
    }

    public static String getText(int signId) {
        return isSign(signId) ? HoroscopeApp.getInstance().getResources().getStringArray(R.array.sign_names)[signId - 1] : "";
    }

    public static String getElementName(int signId) {
        return isSign(signId) ? HoroscopeApp.getInstance().getResources().getStringArray(R.array.element_names)[SIGN_ELEMENTS[signId - 1]] : "";
    }

    public static String getElementDesc(int signId) {
        return isSign(signId) ? HoroscopeApp.getInstance().getResources().getStringArray(R.array.element_descs)[SIGN_ELEMENTS[signId - 1]] : "";
    }

    /**
     * The ids of the three signs that share the sign's element, the sign itself included.
     */
    public static int[] getDigits(int signId) {
        return isSign(signId) ? ELEMENT_SIGNS[SIGN_ELEMENTS[signId - 1]] : new int[0];
    }

    /**
     * Face status code 0 is a normal result; any other code a failed one.
     */
    public static int getStatusIconRes(int code) {
        return code == 0 ? R.drawable.face_status_ok : R.drawable.face_status_fail;
    }
}
