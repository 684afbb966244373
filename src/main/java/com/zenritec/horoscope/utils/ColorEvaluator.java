/*
 * Each channel moves the share fraction of the way from its start value to its end value,
 * truncated by the int cast.
 */
package com.zenritec.horoscope.utils;

/**
 * Blends two ARGB colours channel by channel.
 */
public class ColorEvaluator {

    public static Integer evaluate(float fraction, int startColor, int endColor) {
        // Example: fraction 0.5 from 0xFF000000 to 0xFF0000FF gives blue 0 + (int) 127.5 = 127, so
        // the result is 0xFF00007F.
        int a = (startColor >>> 24) + (int) (fraction * ((endColor >>> 24) - (startColor >>> 24)));
        int r = ((startColor >> 16) & 0xff) + (int) (fraction * (((endColor >> 16) & 0xff) - ((startColor >> 16) & 0xff)));
        int g = ((startColor >> 8) & 0xff) + (int) (fraction * (((endColor >> 8) & 0xff) - ((startColor >> 8) & 0xff)));
        int b = (startColor & 0xff) + (int) (fraction * ((endColor & 0xff) - (startColor & 0xff)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
