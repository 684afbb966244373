/*
 * Shows a zodiac sign row whose icon and text colors depend on selection. bindData leaves the
 * views untouched, so callers must call setSelectedState with the sign and its state to fill the
 * row.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ColoredTextViewHolder extends BaseHolder<ZodiacSign> {

    private ImageView iconView;
    private TextView elementNameView;
    private TextView dateRangeView;

    public ColoredTextViewHolder(ViewGroup parent) {
        super(parent, R.layout.fn);
    }

    @Override
    public void initView(View itemView) {
        iconView = itemView.findViewById(R.id.yh);
        elementNameView = itemView.findViewById(R.id.yi);
        dateRangeView = itemView.findViewById(R.id.yj);
    }

    @Override
    public void bindData(ZodiacSign data, int position) {
    }

    /**
     * Colors are applied first, then the icon, the uppercased element name and the bracketed date
     * range; a date range R reads (R). Selected rows tint the icon and the name with the same
     * color.
     */
    public void setSelectedState(ZodiacSign data, boolean selected) {
        if (selected) {
            iconView.setColorFilter(ResourceUtils.getColor(R.color.hr));
            elementNameView.setTextColor(ResourceUtils.getColor(R.color.hr));
            dateRangeView.setTextColor(ResourceUtils.getColor(R.color.hp));
        } else {
            iconView.setColorFilter(ResourceUtils.getColor(R.color.hq));
            elementNameView.setTextColor(ResourceUtils.getColor(R.color.hs));
            dateRangeView.setTextColor(ResourceUtils.getColor(R.color.ho));
        }

        iconView.setImageResource(ResourceUtils.getSignDrawable(data.getId()));
        // toUpperCase without a locale argument uses the device's default locale.
        elementNameView.setText(data.getElementName().toUpperCase());
        dateRangeView.setText("(" + data.getDateRange() + ")");
    }
}
