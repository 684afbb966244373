/*
 * Shows a card with two sign icons, a combined title and a headline, and opens a web page when the
 * a1i view is tapped. The click listener is attached once in initView, while bindData refreshes
 * the views from each card.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.WebActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class CompatibilityCardViewHolder extends BaseHolder<CompatibilityInfoCard>
        implements View.OnClickListener {

    private ImageView firstSignView;
    private ImageView secondSignView;
    private TextView titleView;
    private TextView headlineView;

    public CompatibilityCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.gj);
    }

    @Override
    public void initView(View itemView) {
        firstSignView = itemView.findViewById(R.id.yu);
        secondSignView = itemView.findViewById(R.id.yy);
        titleView = itemView.findViewById(R.id.a1h);
        headlineView = itemView.findViewById(R.id.yd);

        itemView.findViewById(R.id.a1i).setOnClickListener(this);
    }

    @Override
    public void bindData(CompatibilityInfoCard card, int position) {
        firstSignView.setImageResource(ResourceUtils.getSignDrawable(card.getFirstSign()));
        // The second icon's sign id comes from getPercent and goes through the same sign drawable
        // lookup as the first icon.
        secondSignView.setImageResource(ResourceUtils.getSignDrawable(card.getPercent()));
        // The title joins two fields with an ampersand, so title A and description B show as A &
        // B.
        titleView.setText(card.getTitle() + " & " + card.getDescription());
        headlineView.setText(card.getHeadline());
    }

    @Override
    public void onClick(View v) {
        // The web screen starts before the click event uploads, and its address is fixed rather
        // than taken from the bound card.
        WebActivity.start(v.getContext(), "https://www.tarot.com");
        StatisticsUploader.getInstance()
                .newBuilder("c000_lovecompatibility_tarot")
                .upload();
    }
}
