/*
 * Paywall page for the first subscription item of SKU type 4 under feature code "4", keeping the
 * id in the inherited sku field instead of a private one. The primary action buys the SKU and logs
 * the click. On display it uploads a show event, a report event and a protocol record, with the
 * first two carrying the ownership position. Each video callback runs the base handling first and
 * then uploads its own playback event.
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

public class FaceScanInstruct extends SkuInstructPage {

    protected FaceScanInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        skuType = 4;
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        // Stored in the inherited sku field, which isPurchased, logShow, logClick and formatTitle
        // are then given.
        sku = skuInfo.getSkuId();
        skuType = 4;
    }

    @Override
    public String getFeatureCode() {
        return "4";
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "4");
        logClick("c000_premium_facescan_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_facescan", sku);
        // Same ownership test as logShow: position "2" when the SKU is already purchased,
        // otherwise "1".
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_facescan_report_get")
                .setPosition(isPurchased(sku) ? "2" : "1")
                .upload();
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(sku)
                .setPlatform("4")
                .setChannel("0")
        );
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xe)
                .setTitle(R.string.sk)
                .addItems(new int[]{R.string.sj})
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 4), new Object[0])
                .build();
    }

    @Override
    public void onVideoPlay(String title) {
        // The base handling runs before the upload, and the video title is sent as the event
        // position.
        super.onVideoPlay(title);
        StatisticsUploader.getInstance()
                .newBuilder("t000_teller_video_play")
                .setPosition(title)
                .upload();
    }

    @Override
    public void onVideoFinish() {
        // Finish, pause and resume each upload a single event with no position.
        super.onVideoFinish();
        StatisticsUploader.getInstance()
                .newBuilder("t000_teller_video_finish")
                .upload();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        StatisticsUploader.getInstance()
                .newBuilder("c000_teller_video_pause")
                .upload();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        StatisticsUploader.getInstance()
                .newBuilder("c000_teller_video_continue")
                .upload();
    }

}
