/*
 * Supplies a divider row: the gq layout is inflated and the card's data is never read, so every
 * divider looks the same.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.DividerCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SpacerViewHolder extends BaseHolder<DividerCard> {

    public SpacerViewHolder(ViewGroup parent) {
        super(parent, R.layout.gq);
    }

    @Override
    public void initView(View itemView) {

    }

    @Override
    public void bindData(DividerCard data, int position) {
    }
}
