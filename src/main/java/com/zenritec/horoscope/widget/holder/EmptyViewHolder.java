/*
 * Supplies a blank row: the gi layout is inflated and neither initView nor bindData touches it, so
 * any data passed in is ignored.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class EmptyViewHolder extends BaseHolder {

    public EmptyViewHolder(ViewGroup parent) {
        super(parent, R.layout.gi);
    }

    @Override
    public void initView(View itemView) {

    }

    @Override
    public void bindData(Object data, int position) {
    }
}
