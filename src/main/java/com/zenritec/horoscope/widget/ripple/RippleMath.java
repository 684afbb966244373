/*
 * Static float helpers: clamp limits a value to a range, and lerp interpolates linearly between
 * two values.
 */
package com.zenritec.horoscope.widget.ripple;

import java.util.Random;

public final class RippleMath {
    private static final Random random = new Random();

    public static float clamp(float value, float min, float max) {
        // Values below min give min and values above max give max. This assumes min is not greater
        // than max.
        return value < min ? min : value > max ? max : value;
    }

    public static float lerp(float startValue, float endValue, float interval) {
        // For example, lerp(10, 20, 0.25) gives 12.5. An interval outside 0 to 1 extrapolates past
        // the end values.
        return startValue + (endValue - startValue) * interval;
    }
}
