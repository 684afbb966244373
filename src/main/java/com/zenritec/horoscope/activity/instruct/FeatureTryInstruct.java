/*
 * Builds a one-line offer for the first subscription item of SKU type 1 under feature code "1". It
 * extends PremiumFeatureBase directly, so it logs its own events instead of using logShow and
 * logClick, and its click event carries no position. buildCard fetches a period label and a price
 * for the item and fills one of two templates depending on whether the SKU is a trial.
 */
package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FeatureTryInstruct extends PremiumFeatureBase {

    private String skuId;

    protected FeatureTryInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        skuType = 1;
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        skuId = skuInfo.getSkuId();
    }

    @Override
    public String getFeatureCode() {
        return "1";
    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {
        // Purchase starts before the plain click event is uploaded.
        PaySdkManager.getInstance().startPurchase(activity, skuId, "1");
        StatisticsUploader.getInstance()
                .newBuilder("c000_feature_try")
                .upload();
    }

    @Override
    public void onViewShown() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_feature_tab")
                .upload();
        AppsFlyerStatistic.create("feature_tab_view").track();
    }

    @Override
    public DialogInfo buildCard() {
        // Entry 0 feeds the period helpers and entry 1 is inserted as-is, so the result needs at
        // least two entries.
        String[] pricingLabels = SkuPriceManager.getInstance()
                .getPriceAndPeriod(skuInfo, 1);
        String desc;
        // This is the same text formatTitle builds with price type 1; trial SKUs lead with the
        // period unit, the others with the period action.
        if (SubscriptionManager.isTrialSku(skuId)) {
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
                    SkuPriceManager.getPeriodTitle(pricingLabels[0]));
        }
        // Only the second option's detail is set; the card gets no title, image or items.
        return new DialogInfo.Builder(activity)
                .setOption2Detail(desc)
                .build();
    }

}
