/*
 * Binds a CountCard by putting its count into the single text view of layout ga, which is the
 * whole content of the item.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.CountCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SimpleTextHolder extends BaseHolder<CountCard> {

    private TextView textView;

    public SimpleTextHolder(ViewGroup parent) {
        super(parent, R.layout.ga);
    }

    @Override
    public void initView(View itemView) {
        textView = (TextView) itemView.findViewById(R.id.gb);
    }

    @Override
    public void bindData(CountCard data, int position) {
        // Each bind overwrites the text left by the holder's previous item.
        textView.setText(data.getCount());
    }
}
