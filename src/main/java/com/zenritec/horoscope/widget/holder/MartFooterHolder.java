/*
 * Footer row for the mart banner. It reuses the parent banner holder's views and binding and adds
 * a see-all view. Tapping that view posts a MartCloseEvent on the default EventBus and logs a
 * close event. An impression event is reported on every bind, and getEventName is overridden to
 * return the see-all event name.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.MartCloseEvent;
import com.zenritec.horoscope.entity.model.horoscope.WidgetCard;

import org.greenrobot.eventbus.EventBus;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class MartFooterHolder extends MartBannerViewHolder {
    private View seeAllView;

    public MartFooterHolder(ViewGroup parent) {
        super(parent, R.layout.gk);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        seeAllView = contentView.findViewById(R.id.l8);
    }

    @Override
    public void bindData(final WidgetCard item, int position) {
        super.bindData(item, position);
        // The listener is re-set on every bind and ignores the bound item, so whatever subscribes
        // to MartCloseEvent decides what closing does.
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MartCloseEvent());
                StatisticsUploader.getInstance().newBuilder("c000_mart_close").upload();
            }
        });
        // Logged each time the row is bound, including rebinding after scrolling back to it.
        StatisticsUploader.getInstance().newBuilder("f000_mart").upload();
    }

    @Override
    String getEventName() {
        return "c000_mart_seeall";
    }
}
