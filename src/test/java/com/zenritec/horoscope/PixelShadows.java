/*
 * Robolectric shadows that keep pixels when legacy graphics scale, crop or draw bitmaps through a
 * matrix. The canvas shadow tracks its own translate and concat matrix with a save stack. Both
 * drawBitmap overloads and the createBitmap shadow pass a source, an offset and a matrix to paint,
 * which fills each destination pixel from the nearest source pixel through the inverse matrix. The
 * MediaStore and BitmapFactory shadows make decoded pictures come out whole.
 */
package com.zenritec.horoscope;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Robolectric's legacy graphics keep no pixels when a bitmap is drawn through a matrix; these shadows copy
 * them (nearest pixel), so a photo the app scales and crops reaches the server as a picture. The canvas keeps its
 * translate/concat matrix for bitmaps drawn between rectangles (an ImageView drawn into its drawing cache).
 */
public final class PixelShadows {

    @Implements(Canvas.class)
    public static class PixelCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawBitmap(Bitmap src, Matrix matrix, Paint paint) {
            super.drawBitmap(src, matrix, paint);
            // The legacy shadow's private target bitmap is read by reflection. This overload
            // applies only the matrix it is given.
            paint(src, 0, 0, matrix, (Bitmap) ReflectionHelpers.getField(this, "targetBitmap"));
        }

        /**
         * Holds the product of translate and concat calls since construction or since the last
         * restore.
         */
        private Matrix matrix = new Matrix();
        private final Deque<Matrix> saved = new ArrayDeque<>();

        @Implementation
        protected void drawBitmap(Bitmap src, Rect from, Rect to, Paint paint) {
            super.drawBitmap(src, from, to, paint);
            // A canvas with no target bitmap has nothing to copy pixels into.
            if (ReflectionHelpers.getField(this, "targetBitmap") == null) {
                return;
            }
            from = from == null ? new Rect(0, 0, src.getWidth(), src.getHeight()) : from;
            Matrix m = new Matrix();
            // Maps the source rectangle, moved to the origin, onto the destination rectangle and
            // then through the canvas matrix; paint adds from.left and from.top back. Example:
            // from 100x50 at (10,20) onto (0,0,200,100) scales by 2, so destination pixel (5,5)
            // maps to (2.75,2.75) and reads source (12,22).
            m.setRectToRect(new RectF(0, 0, from.width(), from.height()), new RectF(to), Matrix.ScaleToFit.FILL);
            m.postConcat(matrix);
            paint(src, from.left, from.top, m, (Bitmap) ReflectionHelpers.getField(this, "targetBitmap"));
        }

        @Implementation
        protected void translate(float dx, float dy) {
            super.translate(dx, dy);
            // preTranslate applies the new offset before the existing transform, the order Canvas
            // uses.
            matrix.preTranslate(dx, dy);
        }

        @Implementation
        protected void concat(Matrix m) {
            // A null matrix leaves the tracked transform unchanged.
            if (m != null) {
                matrix.preConcat(m);
            }
        }

        @Implementation
        protected int save() {
            // Returns the stack depth after the push. getSaveCount reports one more, counting the
            // base state.
            saved.push(new Matrix(matrix));
            return saved.size();
        }

        @Implementation
        protected int getSaveCount() {
            return saved.size() + 1;
        }

        @Implementation
        protected void restore() {
            if (!saved.isEmpty()) {
                // A restore with nothing saved is ignored.
                matrix = saved.pop();
            }
        }

        @Implementation
        protected void restoreToCount(int count) {
            // Pops until fewer than count saves remain, treating a count below 1 as 1. With 3
            // saved and a count of 2 it pops twice, leaving a save count of 2.
            while (saved.size() >= Math.max(1, count)) {
                restore();
            }
        }
    }

    @Implements(Bitmap.class)
    public static class PixelBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix matrix, boolean filter) {
            // The output size is the w x h box mapped through the matrix, and the post-translate
            // moves that box to start at 0,0. For example, a 90-degree rotation of 100x50 gives a
            // 50x100 bitmap.
            RectF box = new RectF(0, 0, w, h);
            // Copies the matrix so the caller's is not changed by the post-translate.
            matrix = matrix == null ? new Matrix() : new Matrix(matrix);
            matrix.mapRect(box);
            matrix.postTranslate(-box.left, -box.top);
            Bitmap dst = Bitmap.createBitmap(Math.round(box.width()), Math.round(box.height()), Bitmap.Config.ARGB_8888);
            paint(src, x, y, matrix, dst);
            return dst;
        }
    }

    /** Robolectric answers MediaStore's getBitmap with a blank 100x100 bitmap; this decodes the picture the uri names. */
    @Implements(MediaStore.Images.Media.class)
    public static class PixelMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Robolectric decodes a sampled-down picture as its top-left corner; this decodes it whole and scales it down. */
    @Implements(BitmapFactory.class)
    public static class PixelFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
            // Calls with no options or bounds-only calls go through unchanged.
            int sample = opts == null || opts.inJustDecodeBounds ? 1 : opts.inSampleSize;
            if (sample <= 1) {
                return ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
            }
            // Decodes at full size, restores the caller's sample size, then scales down. For
            // example, 1000x600 at sample 4 becomes 250x150.
            opts.inSampleSize = 1;
            Bitmap full = ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
            opts.inSampleSize = sample;
            return Bitmap.createScaledBitmap(full, full.getWidth() / sample, full.getHeight() / sample, false);
        }
    }

    static void paint(Bitmap src, int x, int y, Matrix matrix, Bitmap dst) {
        Matrix inverse = new Matrix();
        // Each destination pixel centre is mapped back into source coordinates through the
        // inverse.
        matrix.invert(inverse);
        float[] p = new float[2];
        for (int j = 0; j < dst.getHeight(); j++) {
            for (int i = 0; i < dst.getWidth(); i++) {
                p[0] = i + .5f;
                p[1] = j + .5f;
                inverse.mapPoints(p);
                // Points that land outside the source leave the destination pixel as it was. The
                // int cast picks the source pixel containing the point: with a scale of 2, pixel 3
                // maps to 1.75 and reads pixel 1.
                if (p[0] >= 0 && p[1] >= 0 && x + p[0] < src.getWidth() && y + p[1] < src.getHeight()) {
                    dst.setPixel(i, j, src.getPixel(x + (int) p[0], y + (int) p[1]));
                }
            }
        }
    }
}
