/*
 * Paywall page under feature code "29" for the first subscription item of SKU type 17. It follows
 * the FaceScanInstruct pattern: the primary action buys the SKU and logs the click, a display
 * sends a show event, a protocol record and an AppsFlyer view event, and formatTitle supplies the
 * card's second option text. Its video callbacks only delegate to the base class and upload
 * nothing of their own.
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

public class PalmInstruct extends SkuInstructPage {

    protected PalmInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        skuType = 17;
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        // Kept in the inherited sku field that every later call here reads.
        sku = skuInfo.getSkuId();
    }

    @Override
    public String getFeatureCode() {
        return "29";
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "29");
        // Position "2" is logged when the SKU is already owned, "1" otherwise.
        logClick("c000_premium_palm_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_palm", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(sku)
                .setPlatform("29")
                .setChannel("0")
        );
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public DialogInfo buildCard() {
        // Price type 14 is passed while skuType is 17; formatTitle forwards it unchanged to
        // getPriceAndPeriod.
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xd)
                .setTitle(R.string.tr)
                .addItems(new int[]{R.string.tp, R.string.tq})
                .setOption2DetailFormatted(formatTitle(sku, skuInfo, 14), new Object[0])
                .build();
    }

    /**
     * These overrides only call super, so they behave exactly like the inherited methods.
     */
    @Override
    public void onVideoPlay(String title) {
        super.onVideoPlay(title);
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
