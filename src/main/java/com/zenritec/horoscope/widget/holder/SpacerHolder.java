/*
 * Inflates layout g4 as a fixed spacer row. It finds no views and ignores the bound TitleCard, so
 * rebinding changes nothing.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.TitleCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SpacerHolder extends BaseHolder<TitleCard> {

    public SpacerHolder(ViewGroup parent) {
        super(parent, R.layout.g4);
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void bindData(TitleCard card, int position) {

    }
}
