package com.zenritec.horoscope.activity.palm.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's legacy graphics keep no pixels when a bitmap is drawn through a matrix; these shadows copy
 * them (nearest pixel), so a photo the app scales and crops reaches the server as a picture.
 */
public final class PixelShadows {

    @Implements(Canvas.class)
    public static class PixelCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawBitmap(Bitmap src, Matrix matrix, Paint paint) {
            super.drawBitmap(src, matrix, paint);
            paint(src, 0, 0, matrix, (Bitmap) ReflectionHelpers.getField(this, "targetBitmap"));
        }
    }

    @Implements(Bitmap.class)
    public static class PixelBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix matrix, boolean filter) {
            RectF box = new RectF(0, 0, w, h);
            matrix = matrix == null ? new Matrix() : matrix;
            matrix.mapRect(box);
            Bitmap dst = Bitmap.createBitmap(Math.round(box.width()), Math.round(box.height()), Bitmap.Config.ARGB_8888);
            paint(src, x, y, matrix, dst);
            return dst;
        }
    }

    static void paint(Bitmap src, int x, int y, Matrix matrix, Bitmap dst) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = new float[2];
        for (int j = 0; j < dst.getHeight(); j++) {
            for (int i = 0; i < dst.getWidth(); i++) {
                p[0] = i + .5f;
                p[1] = j + .5f;
                inverse.mapPoints(p);
                if (p[0] >= 0 && p[1] >= 0 && x + p[0] < src.getWidth() && y + p[1] < src.getHeight()) {
                    dst.setPixel(i, j, src.getPixel(x + (int) p[0], y + (int) p[1]));
                }
            }
        }
    }
}
