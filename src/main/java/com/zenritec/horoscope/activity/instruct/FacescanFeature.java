/*
 * Instruction page for the face scan premium feature, built on the first subscription item of SKU
 * type 4. The purchase call and the view's purchase statistic use feature code "5". getFeatureCode
 * returns "13", which is the value the base class sends to checkSubscribed when showPaymentDialog
 * runs. Video callbacks call the parent hook and then upload scanner-named events.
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

public class FacescanFeature extends SkuInstructPage {
    protected FacescanFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);

        skuType = 4;
        // This passes the literal 4, the same value stored in skuType just above. Index 0 selects
        // the first item, which must not be null since getSkuId follows at once.
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(4, 0);
        sku = skuInfo.getSkuId();
        skuType = 4;
    }


    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "5");
        logClick("c000_premium_facescan_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_facescan", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("5").setChannel("0"));
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public String getFeatureCode() {
        // This differs from the "5" used by onPrimaryAction and onViewShown, so code keyed on the
        // feature code sees "13" for this page.
        return "13";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xf)
                .setTitle(R.string.sp)
                .addItems(R.string.sn, R.string.so)
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 4))
                .build();
    }

    @Override
    public void onVideoPlay(String type) {
        super.onVideoPlay(type);
        // Only the play event carries a parameter: the playback type passed by the caller.
        StatisticsUploader.getInstance().newBuilder("t000_scanner_video_play")
                .setParam(type)
                .upload();
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        StatisticsUploader.getInstance()
                .newBuilder("t000_scanner_video_finish")
                .upload();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        StatisticsUploader.getInstance()
                .newBuilder("c000_scanner_video_pause")
                .upload();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        StatisticsUploader.getInstance()
                .newBuilder("c000_scanner_video_continue")
                .upload();
    }
}
