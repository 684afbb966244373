/*
 * Gson fills the box from the service's top, left, width and height keys, and toRect turns it into
 * an Android Rect.
 */
package com.zenritec.horoscope.entity.model.horoscope.face.plus;

import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;

/**
 * A face's box in pixels of the uploaded image.
 */
public class FaceRectangle {
    @SerializedName("top")
    private int top;
    @SerializedName("left")
    private int left;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Rect takes right and bottom edges, so these are sums: left 10, top 20, width 100 and height
     * 120 give Rect(10, 20, 110, 140).
     */
    public Rect toRect() {
        return new Rect(left, top, left + width, top + height);
    }
}
