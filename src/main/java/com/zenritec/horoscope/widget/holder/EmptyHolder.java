/*
 * Inflates a fixed layout as a placeholder row. Both hooks are left empty because the row has no
 * data-driven views to find or fill.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class EmptyHolder extends BaseHolder {

    public EmptyHolder(ViewGroup parent) {
        super(parent, R.layout.h0);
    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void bindData(Object data, int position) {

    }
}
