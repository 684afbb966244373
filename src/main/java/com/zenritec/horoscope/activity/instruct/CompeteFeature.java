/*
 * Instruction page for the compete premium feature. Unlike most sibling pages, it resolves its SKU
 * id directly with findSku(9, 1) and keeps no subscription item. Its card therefore shows a plain
 * formatted price in option 1 instead of a period title in option 2. Purchases and view statistics
 * use feature code "7".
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

public class CompeteFeature extends SkuInstructPage {
    protected CompeteFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        // SKU INFO
        sku = SkuPriceManager.getInstance().findSku(9, 1);
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku, "7");
        logClick("c000_premium_compete_instruct_get", sku);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onViewShown() {
        logShow("f000_premium_compete", sku);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("7").setChannel("0"));
        AppsFlyerStatistic.create("instruct_feature_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "7";
    }

    @Override
    public DialogInfo buildCard() {
        // formatPrice takes only the id, since no skuInfo is available on this page.
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.xa)
                .setTitle(R.string.rq)
                .addItems(R.string.rp)
                .setOption1DetailFormatted(formatPrice(sku))
                .build();
    }
}
