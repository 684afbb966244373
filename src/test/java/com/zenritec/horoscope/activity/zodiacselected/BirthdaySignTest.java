package com.zenritec.horoscope.activity.zodiacselected;

import static org.junit.Assert.assertEquals;

import com.zenritec.horoscope.utils.ZodiacUtils;

import org.junit.Test;

/** The birthday picker's month/day to sign rule on every cusp (the app's ids: 1 aries, 2 aquarius, ... 12 virgo). */
public class BirthdaySignTest {

    @Test
    public void eachCuspDayStartsTheNextSign() {
        // month, first day of the sign starting in it, that sign, the sign of the day before
        int[][] cusps = {{1, 20, 2, 4}, {2, 19, 9, 2}, {3, 21, 1, 9}, {4, 20, 11, 1}, {5, 21, 6, 11}, {6, 21, 3, 6},
                {7, 23, 8, 3}, {8, 23, 12, 8}, {9, 23, 7, 12}, {10, 23, 5, 7}, {11, 22, 10, 5}, {12, 22, 4, 10}};
        for (int[] c : cusps) {
            assertEquals(c[3], ZodiacUtils.getZodiacIndex(c[0], c[1] - 1));
            assertEquals(c[2], ZodiacUtils.getZodiacIndex(c[0], c[1]));
        }
        assertEquals(4, ZodiacUtils.getZodiacIndex(1, 1));
        assertEquals(4, ZodiacUtils.getZodiacIndex(12, 31));
    }
}
