/*
 * Retention variant of the ethnicity purchase page that sells the first subscription item of SKU
 * type 7 under feature code "21". It keeps that id in its own sku2 field and uses it for the
 * purchase, the click and view logs, and the price labels. Page display and closing upload the
 * same close event, told apart by parameter "3" on display and "2" on close. The view tracks
 * "instruct_detain_view" rather than the feature view event.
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

public class EthnicityDetainAltFeature extends SkuInstructPage {
    /**
     * Holds the id of the type-7 item; every action and label in this class reads this field
     * rather than the inherited sku.
     */
    private String sku2;

    protected EthnicityDetainAltFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);

        skuType = 7;
        skuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        sku2 = skuInfo.getSkuId();
    }

    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku2, "21");
        logClick("c000_premium_ethnicity_detain_try", sku2);
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onPageShown() {
        // The parent hook runs first, then the display is recorded.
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
        logShow("f000_premium_ethnicity_detain", sku2);
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku2).setPlatform("21").setChannel("0"));
        AppsFlyerStatistic.create("instruct_detain_view").track();
    }

    @Override
    public String getFeatureCode() {
        return "21";
    }

    @Override
    public DialogInfo buildCard() {
        return new DialogInfo.Builder(activity)
                .setImageRes(R.drawable.ty)
                .setTitle(R.string.u1)
                .addItems(R.string.sr, R.string.ss, R.string.su)
                .setOption1DetailFormatted(R.string.sq, SkuPriceManager.getInstance().getFormattedPrice(sku2))
                .setOption1Title(SkuPriceManager.getInstance().getFormattedPrice(sku2))
                .build();
    }
}
