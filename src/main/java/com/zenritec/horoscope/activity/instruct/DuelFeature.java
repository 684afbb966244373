/*
 * Instruction page for the duel premium feature, built on the first subscription item of SKU type
 * 5. The primary action buys that item's id under feature code "6" and logs the click. Showing the
 * view logs the SKU, uploads a purchase statistic with platform "6" and channel "0", and tracks an
 * AppsFlyer view event. The card lists two items and shows the item's formatted title for type 5
 * in option 2.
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

public class DuelFeature extends SkuInstructPage {
    protected DuelFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        // DUEL PREMIUM DETAILS
        skuType = 5;
        // getSkuId is called directly on the returned item, so type 5 must have an entry at index
        // 0.
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        sku = skuInfo.getSkuId();
        skuType = 5;
    }


    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "6");
        logClick("c000_premium_duel_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_duel", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("6").setChannel("0"));
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "6";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xb)
                .setTitle(R.string.rv)
                .addItems(R.string.rt, R.string.ru)
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 5))
                .build();
    }
}
