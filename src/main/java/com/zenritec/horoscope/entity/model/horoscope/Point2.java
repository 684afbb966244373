/*
 * Mutable pair of int coordinates usable as an adapter item, whose view type is always 0.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.zenritec.horoscope.adapter.AdapterItem;

public class Point2 implements AdapterItem {
    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
