/*
 * Base class for banner rows that host a card's MartWebView and open the mart screen on tap.
 * Subclasses supply the layout, which must contain the ht container and the a1k banner view, and
 * they supply the statistics event name.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.MartActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.WidgetCard;
import com.zenritec.horoscope.widget.MartWebView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class MartBannerViewHolder extends BaseHolder<WidgetCard> {

    private FrameLayout containerView;
    private View bannerView;

    public MartBannerViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        containerView = itemView.findViewById(R.id.ht);
        bannerView = itemView.findViewById(R.id.a1k);
    }

    @Override
    public void bindData(WidgetCard data, int position) {
        MartWebView webView = data.getWidget();
        // Emptying the container first removes any web view from a previous card, so a recycled
        // row does not stack them.
        containerView.removeAllViews();
        containerView.addView(webView);

        // The listener is replaced on each bind; it starts MartActivity and then uploads the
        // event.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MartActivity.start(itemView.getContext());
                StatisticsUploader.getInstance()
                        .newBuilder(getEventName())
                        .upload();
            }
        });
    }

    /**
     * This method is package-private, so only subclasses in this package can supply the event
     * name.
     */
    abstract String getEventName();
}
