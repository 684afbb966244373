/*
 * Binds an ad card into its row's ad view, showing the card's ad on every bind but calling
 * displayAd only the first time that card is bound.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.AdCard;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class AdViewHolder extends BaseHolder<AdCard> {

    private AdCustomView adView;

    public AdViewHolder(ViewGroup parent) {
        // The default ad row layout; a layout passed to the other constructor must also contain
        // the yb ad view.
        super(parent, R.layout.fi);
    }

    public AdViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    @Override
    public void initView(View itemView) {
        adView = itemView.findViewById(R.id.yb);
    }

    @Override
    public void bindData(AdCard data, int position) {
        adView.showAd(data.getAdInfo(), data.getIndex());
        // The card's selected flag records that displayAd has already run, so rebinding the same
        // card after scrolling shows the ad without calling displayAd again.
        if (!data.isSelected()) {
            adView.displayAd();
            data.setSelected(true);
        }
    }
}
