/*
 * Paywall page under feature code "9" whose SKU id comes from findSku instead of a subscription
 * item, so skuInfo stays unset. The primary action buys that SKU and logs the click with an
 * ownership position. On display it sends the show event, a protocol record and a shared AppsFlyer
 * view event.
 */
package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class LoveCompatibilityInstruct extends SkuInstructPage {

    protected LoveCompatibilityInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        // Arguments 8 and 1 are passed as they stand; only the returned id is kept, in the
        // inherited sku field.
        sku = SkuPriceManager.getInstance().findSku(8, 1);
    }

    @Override
    public String getFeatureCode() {
        return "9";
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "9");
        logClick("c000_premium_lovecompatibility_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_lovecompatibility", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(sku)
                .setPlatform("9")
                .setChannel("0")
        );
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public DialogInfo buildCard() {
        // formatPrice needs only the id, which fits this page since no subscription item was
        // loaded.
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xg)
                .setTitle(R.string.tb)
                .addItems(new int[]{R.string.t_, R.string.ta})
                .setOption1DetailFormatted(formatPrice(sku), new Object[0])
                .build();
    }
}
