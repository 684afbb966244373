package com.zenritec.horoscope.utils;

import android.graphics.Bitmap;

/**
 * Blur in plain Java, for when RenderScript is not available: three box-blur passes per
 * direction, which come close to a Gaussian blur of the given radius.
 */
public class StackBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int passRadius = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, passRadius, 1, w);
            boxBlur(temp, pixels, h, w, passRadius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. A line has
     * length pixels spaced step apart; lines start lineStep apart. Edges repeat the end pixels.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min(Math.max(i, 0), length - 1) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[base + Math.min(i + radius + 1, length - 1) * step];
                int remove = in[base + Math.max(i - radius, 0) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
