/*
 * Shows a premium upsell row with a title and a button, or hides both when
 * SubscriptionManager.isFreeFeature(999) reports the feature as free. initView gets a page helper
 * from PageFactory for the hosting activity. The button forwards clicks to that helper's
 * onSecondaryAction, and the helper's buildCard supplies the title. The first time a holder shows
 * the upsell, it uploads one purchase statistic.
 */
package com.zenritec.horoscope.widget.holder;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenritec.horoscope.activity.instruct.PageFactory;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class AdBannerHolder extends BaseHolder {

    private TextView textView;
    private PremiumFeatureBase adHelper;
    private Button button;
    /**
     * Set after the first upload, so each holder instance reports once even when it is rebound to
     * other positions. A newly created holder reports again.
     */
    private boolean impressionLogged;

    public AdBannerHolder(ViewGroup parent) {
        super(parent, R.layout.e_);
    }

    @Override
    public void initView(View itemView) {
        // The item view's context is cast to AppCompatActivity, so the row must be inflated inside
        // such an activity or the cast throws ClassCastException.
        adHelper = PageFactory.getInstance().createPage(
                10, (AppCompatActivity) getItemView().getContext());
        textView = (TextView) itemView.findViewById(R.id.vq);
        button = (Button) itemView.findViewById(R.id.vp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adHelper.onSecondaryAction();
            }
        });
    }

    @Override
    public void bindData(Object obj, int position) {
        // In the free case both views are hidden and no statistic is uploaded.
        if (SubscriptionManager.isFreeFeature(999)) {
            button.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(adHelper.buildCard().getTitle());
            if (!impressionLogged) {
                // 首次显示时上报一次曝光
                String sku = SkuPriceManager.getInstance().getSubscribeDataItem(
                        1, 0).getSkuId();
                // The reported SKU comes from the subscribe item looked up with arguments 1 and 0.
                // Platform and channel are fixed strings.
                StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000")
                        .setSku(sku).setPlatform("1").setChannel("0"));
                impressionLogged = true;
            }
        }
    }
}
