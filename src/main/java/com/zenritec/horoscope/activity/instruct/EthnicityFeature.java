/*
 * Instruction page for the ethnicity premium feature. The first subscription item of SKU type 7
 * supplies the id that is purchased under feature code "11". The view report logs that id, uploads
 * a purchase statistic with platform "11" and tracks the AppsFlyer feature view. Its video
 * callbacks call the parent first and then upload ethnicity events, with the playback type
 * attached only to the play event. The card shows one list item and the formatted title for type 7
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

public class EthnicityFeature extends SkuInstructPage {
    protected EthnicityFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        // ETHNICITY PREMIUM DETAILS
        skuType = 7;
        // This is the same type and index the alternate retention page looks up; getSkuId on the
        // result requires that item to exist.
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        sku = skuInfo.getSkuId();
        skuType = 7;
    }


    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "11");
        logClick("c000_premium_ethnicity_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_ethnicity", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("11").setChannel("0"));
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "11";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xd)
                .setTitle(R.string.h0)
                .addItems(R.string.sc)
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 7))
                .build();
    }

    @Override
    public void onVideoPlay(String type) {
        // Play and finish events use the t000 prefix, while pause and resume use c000.
        super.onVideoPlay(type);
        // statistics
        StatisticsUploader.getInstance().newBuilder("t000_ethnicity_video_play")
                .setParam(type)
                .upload();
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        // statistics
        StatisticsUploader.getInstance()
                .newBuilder("t000_ethnicity_video_finish")
                .upload();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        StatisticsUploader.getInstance()
                .newBuilder("c000_ethnicity_video_pause")
                .upload();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        StatisticsUploader.getInstance()
                .newBuilder("c000_ethnicity_video_continue")
                .upload();
    }
}
