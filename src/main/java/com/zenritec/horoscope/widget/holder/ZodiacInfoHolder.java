/*
 * Shows one zodiac sign row: an icon chosen by the sign id, the element name as the title and the
 * date range as the subtitle. Views are found once during construction, and bindData only sets
 * content, so it can run repeatedly as rows are recycled.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ZodiacInfoHolder extends BaseHolder<ZodiacSign> {

    private TextView titleView;
    private ImageView iconView;
    private TextView subtitleView;
    private View detailView;

    public ZodiacInfoHolder(ViewGroup parent) {
        super(parent, R.layout.h8);
    }

    @Override
    public void initView(final View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.rl);
        iconView = (ImageView) contentView.findViewById(R.id.vm);
        subtitleView = (TextView) contentView.findViewById(R.id.a17);
        detailView = contentView.findViewById(R.id.a2x);
        // Forward clicks on the detail area to the whole item
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs whatever click listener the owner set on the item view, so a
                // tap on the detail area acts like a tap on the row. If the item view has no
                // listener, the tap has no effect.
                contentView.performClick();
            }
        });
    }

    @Override
    public void bindData(ZodiacSign data, int position) {
        iconView.setImageResource(ResourceUtils.getZodiacIconRes(data.getId()));
        titleView.setText(data.getElementName());
        subtitleView.setText(data.getDateRange());
    }
}
