/*
 * Retention page for the ethnicity feature that sells the first subscription item of SKU type 3
 * under feature code "22", keeping its id in the inherited sku field. It shares its click, view
 * and close event names with the other ethnicity retention page. The purchase statistic's platform
 * "22", the image and the third list item set it apart. Display uploads the close event with
 * parameter "3", and closing uploads it with "2".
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

public class EthnicityDetainFeature extends SkuInstructPage {
    protected EthnicityDetainFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        skuType = 3;
        // Type 3 is the same type the baby page uses. Index 0 takes its first item, which must
        // exist because getSkuId is called on it at once.
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        sku = skuInfo.getSkuId();
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "22");
        logClick("c000_premium_ethnicity_detain_try", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_ethnicity_detain_close")
                .setParam("3")
                .upload();
    }

    @Override
    public void onClose() {
        super.onClose();
        // statistics
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_ethnicity_detain_close")
                .setParam("2")
                .upload();
    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_ethnicity_detain", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("22").setChannel("0"));
        AppsFlyerStatistic.create("instruct_detain_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "22";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.tv)
                .setTitle(R.string.u1)
                .addItems(R.string.sr, R.string.ss, R.string.st)
                .setOption1DetailFormatted(R.string.sq, SkuPriceManager.getInstance().getFormattedPrice(sku))
                .setOption1Title(SkuPriceManager.getInstance().getFormattedPrice(sku))
                .build();
    }
}
