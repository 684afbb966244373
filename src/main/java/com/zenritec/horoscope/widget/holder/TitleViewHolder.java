/*
 * Shows an item's title in the single text view of the gg layout; the item's other fields are
 * ignored.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.ItemBean;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class TitleViewHolder extends BaseHolder<ItemBean> {

    private TextView titleView;

    public TitleViewHolder(ViewGroup parent) {
        super(parent, R.layout.gg);
    }

    @Override
    public void initView(View itemView) {
        titleView = itemView.findViewById(R.id.a1b);
    }

    @Override
    public void bindData(ItemBean data, int position) {
        titleView.setText(data.getTitle());
    }
}
