/*
 * Builds a paywall page for the first subscription item of SKU type 1, tagged with feature code
 * "25". The constructor resolves the SKU id once, and the secondary action, the view statistics
 * and the card's price text all reuse it. The primary action is empty and isPurchaseEnabled
 * reports false.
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

public class DetainInstruct extends SkuInstructPage {

    private String skuId;

    protected DetainInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        skuType = 1;
        // Index 0 picks the first item for this type. skuInfo must be non-null here because its id
        // is read on the next line.
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        skuId = skuInfo.getSkuId();
    }

    @Override
    public String getFeatureCode() {
        return "25";
    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {
        // The purchase is tagged with "25", the same code getFeatureCode returns and onViewShown
        // sends as the platform.
        PaySdkManager.getInstance().startPurchase(activity, skuId, "25");
    }

    @Override
    public boolean isPurchaseEnabled() {
        return false;
    }

    @Override
    public void onViewShown() {
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(skuId)
                .setPlatform("25")
                .setChannel("0")
        );
        AppsFlyerStatistic.create("instruct_detain_view").track();
    }

    @Override
    public DialogInfo buildCard() {
        // The formatted price of the same SKU fills both the subtitle and the first option's
        // detail.
        return new DialogInfo.Builder(activity)
                .setTitle(R.string.zs)
                .setSubtitle(R.string.er, new Object[]{SkuPriceManager.getInstance().getFormattedPrice(skuId)})
                .addItems(new int[]{R.string.u5, R.string.u6})
                .setOption1DetailFormatted(R.string.u4, new Object[]{SkuPriceManager.getInstance().getFormattedPrice(skuId)})
                .build();
    }
}
