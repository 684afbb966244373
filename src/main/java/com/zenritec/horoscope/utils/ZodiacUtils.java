package com.zenritec.horoscope.utils;

/**
 * Maps a birthday to a sign id. Sign ids follow the app's numbering: 1 aries, 2 aquarius,
 * 3 cancer, 4 capricorn, 5 scorpio, 6 gemini, 7 libra, 8 leo, 9 pisces, 10 sagittarius,
 * 11 taurus, 12 virgo.
 */
public class ZodiacUtils {
    /**
     * For month m (1-based): the sign that starts in that month, its first day, and the sign of
     * the days before it.
     */
    private static final int[] SIGN_FROM = {2, 9, 1, 11, 6, 3, 8, 12, 7, 5, 10, 4};
    private static final int[] START_DAY = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    public static int getZodiacIndex(int month, int day) {
        int index = month - 1;
        return day >= START_DAY[index] ? SIGN_FROM[index] : SIGN_FROM[(index + 11) % 12];
    }

    /**
     * "MM/dd - MM/dd" for a sign id, e.g. 1 gives "03/21 - 04/19".
     */
    static String getDateRange(int signId) {
        for (int m = 0; m < 12; m++) {
            if (SIGN_FROM[m] == signId) {
                int endMonth = (m + 1) % 12;
                return String.format(java.util.Locale.ENGLISH, "%02d/%02d - %02d/%02d",
                        m + 1, START_DAY[m], endMonth + 1, START_DAY[endMonth] - 1);
            }
        }
        return "";
    }
}
