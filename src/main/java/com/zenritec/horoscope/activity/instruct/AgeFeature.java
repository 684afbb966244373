/*
 * Sets up the instruction page for the age premium feature. The constructor resolves the first
 * subscription item of SKU type 14 from SkuPriceManager and keeps its id. The primary action
 * starts a purchase of that id under feature code "26", and showing the view reports the SKU to
 * three statistics channels. The dialog card shows that item's formatted title in option 2.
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

public class AgeFeature extends SkuInstructPage {
    protected AgeFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        skuType = 14;
        // SKU INFO
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        sku = skuInfo.getSkuId();
        skuType = 14;
    }


    @Override
    public void onPrimaryAction() {
        // The same code "26" is used here, as the statistics platform in onViewShown and as the
        // value getFeatureCode returns.
        PaySdkManager.getInstance().startPurchase(activity, sku, "26");
        logClick("c000_premium_age_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_age", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("26").setChannel("0"));
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "26";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xd)
                .setTitle(R.string.r_)
                .addItems(R.string.r8, R.string.r9)
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 14))
                .build();
    }

    /**
     * The video callbacks only forward to the parent page and add no age-specific events.
     */
    @Override
    public void onVideoPlay(String type) {
        super.onVideoPlay(type);
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
    }
}
