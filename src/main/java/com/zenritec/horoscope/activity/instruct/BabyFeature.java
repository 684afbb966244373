/*
 * Drives the baby premium instruction page. The constructor takes the first subscription item of
 * SKU type 3 and keeps its id. The primary action starts a purchase under feature code "3" and
 * then records a click event whose parameter tells whether the SKU was already owned. The view and
 * video callbacks each upload their own baby-named event, and the card fills option 2 with the
 * item's formatted title.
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

public class BabyFeature extends SkuInstructPage {
    protected BabyFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        // BABY PREMIUM DETAILS
        skuType = 3;
        // Index 0 selects the first item of type 3. The item must be non-null because getSkuId is
        // called on it straight away.
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        sku = skuInfo.getSkuId();
        skuType = 3;
    }


    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "3");
        // This runs after startPurchase returns, so the owned check reflects the subscription
        // state at that point.
        reportPurchaseEvent("c000_premium_baby_instruct_get");
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_baby", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("3").setChannel("0"));
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "3";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.x_)
                .setTitle(R.string.ri)
                .addItems(R.string.rd)
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 3))
                .build();
    }

    // sends "2" when the SKU is already purchased, "1" otherwise
    private void reportPurchaseEvent(String event) {
        // isPurchased delegates to SubscriptionManager for the page's own sku field, not for the
        // event name passed in.
        if (isPurchased(sku)) {
            StatisticsUploader.getInstance().newBuilder(event)
                    .setParam("2")
                    .upload();
        } else {
            StatisticsUploader.getInstance().newBuilder(event)
                    .setParam("1")
                    .upload();
        }
    }

    @Override
    public void onVideoPlay(String type) {
        // The playback type string is forwarded as the event parameter; the finish, pause and
        // resume events below carry no parameter.
        super.onVideoPlay(type);
        // statistics
        StatisticsUploader.getInstance().newBuilder("t000_baby_video_play")
                .setParam(type)
                .upload();
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        // statistics
        StatisticsUploader.getInstance()
                .newBuilder("t000_baby_video_finish")
                .upload();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        StatisticsUploader.getInstance()
                .newBuilder("c000_baby_video_pause")
                .upload();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        StatisticsUploader.getInstance()
                .newBuilder("c000_baby_video_continue")
                .upload();
    }
}
