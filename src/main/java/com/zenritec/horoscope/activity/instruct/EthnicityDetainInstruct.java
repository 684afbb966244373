/*
 * Paywall page for the first subscription item of SKU type 4, tagged with feature code "23". A
 * primary-action click buys that SKU and logs the click with an ownership position, while the
 * secondary action does nothing. The show and close callbacks first run the base handling and then
 * upload one shared close event, distinguished only by position "3" or "2".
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

public class EthnicityDetainInstruct extends SkuInstructPage {

    private String skuId;

    protected EthnicityDetainInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        // Same type and index as EthnicityDetainAltInstruct, so both pages sell the same item
        // under different feature codes.
        skuType = 4;
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        skuId = skuInfo.getSkuId();
    }

    @Override
    public String getFeatureCode() {
        return "23";
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, skuId, "23");
        // Logged after the purchase call, with position "2" when the SKU is already owned and "1"
        // otherwise.
        logClick("c000_premium_ethnicity_detain_try", skuId);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_ethnicity_detain_close")
                .setPosition("3")
                .upload();
    }

    @Override
    public void onClose() {
        super.onClose();
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_ethnicity_detain_close")
                .setPosition("2")
                .upload();
    }

    @Override
    public void onViewShown() {
        // Sends the show event, then a protocol record with platform "23" and channel "0", then an
        // AppsFlyer view event also used by DetainInstruct.
        logShow("f000_premium_ethnicity_detain", skuId);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(skuId)
                .setPlatform("23")
                .setChannel("0")
        );
        AppsFlyerStatistic.create("instruct_detain_view").track();
    }

    @Override
    public DialogInfo buildCard() {
        // The card shows image tz and the items sr, ss and sv; the price text is fetched
        // separately for the first option's detail and title.
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.tz)
                .setTitle(R.string.u1)
                .addItems(new int[]{R.string.sr, R.string.ss, R.string.sv})
                .setOption1DetailFormatted(R.string.sq, new Object[]{SkuPriceManager.getInstance().getFormattedPrice(skuId)})
                .setOption1Title(SkuPriceManager.getInstance().getFormattedPrice(skuId))
                .build();
    }
}
