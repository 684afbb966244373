/*
 * Shared helpers for paywall pages tied to one SKU: two event loggers that encode ownership as a
 * position, and two builders for price text. Subclasses call logShow on display and logClick after
 * starting a purchase, and pass their SKU id and item to formatTitle for the card text.
 */
package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;

import com.cs.bd.subscribe.client.data.SubscribeData.SubscribeItem;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class SkuInstructPage extends PremiumFeatureBase {

    protected SkuInstructPage(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
    }

    /**
     * Position is "2" when the SKU is already purchased and "1" otherwise, the same result
     * logClick gets with a conditional expression.
     */
    void logShow(String page, String sku) {
        if (isPurchased(sku)) {
            StatisticsUploader.getInstance()
                    .newBuilder(page)
                    .setPosition("2")
                    .upload();
        } else {
            StatisticsUploader.getInstance()
                    .newBuilder(page)
                    .setPosition("1")
                    .upload();
        }
    }

    void logClick(String page, String sku) {
        StatisticsUploader.getInstance()
                .newBuilder(page)
                .setPosition(isPurchased(sku) ? "2" : "1")
                .upload();
    }

    /**
     * priceType goes straight to getPriceAndPeriod; entry 0 of its result feeds the period helpers
     * and entry 1 is inserted as the price. Trial SKUs get template p8 led by the period unit,
     * others get ti led by the period action, and both end with the period title.
     */
    String formatTitle(String sku, SubscribeItem item, int priceType) {
        String desc;
        String[] pricingLabels = SkuPriceManager.getInstance()
                .getPriceAndPeriod(item, priceType);
        if (SubscriptionManager.isTrialSku(sku)) {
            desc = String.format(
                    ResourceUtils.getString(R.string.p8),
                    SkuPriceManager.getPeriodUnit(pricingLabels[0]),
                    pricingLabels[1],
                    SkuPriceManager.getPeriodTitle(pricingLabels[0])
            );
        } else {
            desc = String.format(
                    ResourceUtils.getString(R.string.ti),
                    SkuPriceManager.getPeriodAction(pricingLabels[0]),
                    pricingLabels[1],
                    SkuPriceManager.getPeriodTitle(pricingLabels[0])
            );
        }
        return desc;
    }

    @Deprecated
    String formatPrice(String sku) {
        String desc;
        if (SubscriptionManager.isTrialSku(sku)) {
            desc = String.format(
                    ResourceUtils.getString(R.string.tf),
                    SkuPriceManager.getInstance().getMonthlyPrice(sku));
        } else {
            desc = String.format(
                    ResourceUtils.getString(R.string.tg),
                    SkuPriceManager.getInstance().getMonthlyPrice(sku));
        }
        return desc;
    }
}
