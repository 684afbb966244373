/*
 * Holds bitmaps in a process-wide static map keyed by string so screens can hand them to each
 * other; reads return only values that are Bitmaps, and removal recycles the bitmap.
 */
package com.zenritec.horoscope.engine.stats;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 临时图片保存
 *
 */
public class BitmapCache {

    /**
     * Static and unsynchronised; putting under an existing key replaces the entry, and only
     * removeBitmap recycles.
     */
    private static Map<String, Object> bitmapMap = new HashMap<>();

    private BitmapCache() {
    }

    private static class BitmapCacheHolder {
        private static BitmapCache INSTANCE = new BitmapCache();
    }

    public static BitmapCache getInstance() {
        return BitmapCacheHolder.INSTANCE;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmapMap.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        Object bitmap = bitmapMap.get(key);
        if (bitmap instanceof Bitmap) {
            return (Bitmap) bitmap;
        }
        return null;
    }

    /**
     * A missing key or null value does nothing; otherwise the removed Bitmap is recycled, so
     * anyone still holding it must not draw it.
     */
    public void removeBitmap(String key) {
        if (bitmapMap.get(key) != null) {
            Object bitmap = bitmapMap.remove(key);
            if (bitmap instanceof Bitmap) {
                ((Bitmap) bitmap).recycle();
            }
        }
    }
}
