/*
 * Shows a HoroscopeTreeNode's name as underlined, anti-aliased text.
 */
package com.zenritec.horoscope.widget.holder;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class StrikeTextHolder extends BaseHolder<HoroscopeTreeNode> {

    private TextView strikeText;

    public StrikeTextHolder(ViewGroup parent) {
        super(parent, R.layout.gu);
    }

    @Override
    public void initView(View itemView) {
        strikeText = (TextView) itemView.findViewById(R.id.rl);
    }

    @Override
    public void bindData(HoroscopeTreeNode node, int position) {
        // setPaintFlags replaces every flag, so only underline and anti-alias stay set. The flag
        // actually applied is underline, not strike-through.
        strikeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        strikeText.setText(node.getName());
    }
}
