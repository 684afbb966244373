/*
 * Binds layout gl through MartBannerViewHolder and supplies "c000_mart_today" as the event name
 * that the base class asks for.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.ViewGroup;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class MartTodayHolder extends MartBannerViewHolder {

    public MartTodayHolder(ViewGroup itemView) {
        super(itemView, R.layout.gl);
    }

    @Override
    String getEventName() {
        return "c000_mart_today";
    }
}
