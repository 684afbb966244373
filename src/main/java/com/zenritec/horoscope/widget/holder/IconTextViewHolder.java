/*
 * Binds a Point2 into an icon and a text view: x is used as a drawable resource id and y is passed
 * to the text view's setText.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.Point2;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class IconTextViewHolder extends BaseHolder<Point2> {

    private ImageView iconView;
    private TextView textView;

    public IconTextViewHolder(ViewGroup parent) {
        super(parent, R.layout.gc);
    }

    @Override
    public void initView(View itemView) {
        iconView = itemView.findViewById(R.id.a0j);
        textView = itemView.findViewById(R.id.a0k);
    }

    @Override
    public void bindData(Point2 data, int position) {
        iconView.setImageResource(data.x);
        textView.setText(data.y);
    }
}
