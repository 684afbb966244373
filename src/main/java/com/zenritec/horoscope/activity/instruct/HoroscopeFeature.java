/*
 * Offers two horoscope subscriptions at once: a regular item and a VIP item, read at indexes 0 and
 * 1 of SKU type 6. It extends PremiumFeatureBase directly, not SkuInstructPage like the other
 * pages. The primary action always buys the VIP id and the secondary always buys the regular one,
 * both under feature code "8". Separately, onSkuSelected points the inherited sku field at
 * whichever option was tapped, and the base class reads that field in isCurrentSkuPurchased and
 * showPaymentDialog. Showing the view uploads one purchase statistic per id and tracks a
 * horoscope-specific AppsFlyer event.
 */
package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;

import com.cs.bd.subscribe.client.data.SubscribeData.SubscribeItem;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class HoroscopeFeature extends PremiumFeatureBase {
    /**
     * Sent to the pay SDK and used as the statistics platform for both SKUs.
     */
    String featureCode = "8";
    /**
     * Regular item, index 0 of type 6; the inherited skuInfo field is not used by this class.
     */
    SubscribeItem skuInfo2;
    /**
     * VIP item, index 1 of type 6.
     */
    SubscribeItem vipSkuInfo;
    /**
     * Ids of those items; this class assigns the inherited sku only in onSkuSelected, to one of
     * them.
     */
    String sku3;
    String vipSku;

    protected HoroscopeFeature(AppCompatActivity activity, int requestCode) {
        super(activity, requestCode);
        skuType = 6;
        // SKU INFO
        skuInfo2 = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        vipSkuInfo = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 1);
        sku3 = skuInfo2.getSkuId();
        vipSku = vipSkuInfo.getSkuId();
        skuType = 6;
    }


    @Override
    public void onPrimaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, vipSku, featureCode);
    }

    @Override
    public void onSecondaryAction() {
        PaySdkManager.getInstance().startPurchase(activity, sku3, featureCode);
    }

    @Override
    public void onViewShown() {
        reportFeatureView(featureCode, vipSku);
        reportFeatureView(featureCode, sku3);
        AppsFlyerStatistic.create("instruct_horoscope_view").track();
    }

    @Override
    public String getFeatureCode() {
        return featureCode;
    }

    private void reportFeatureView(String featureCode, String sku) {
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform(featureCode).setChannel("0"));
    }

    @Override
    public void onSkuSelected(int id) {
        // Any id other than R.id.ub, including unrelated views, selects the regular SKU.
        if (id == R.id.ub) {
            sku = vipSku;
        } else {
            sku = sku3;
        }
    }

    @Override
    public DialogInfo buildCard() {
        // Element 0 of each array feeds the getPeriod helpers and element 1 is inserted into the
        // strings as-is, so both arrays must hold at least two entries.
        String[] skuPriceAndPeriod = SkuPriceManager.getInstance().getPriceAndPeriod(skuInfo2, 6);
        String[] vipSkuPriceAndPeriod = SkuPriceManager.getInstance().getPriceAndPeriod(vipSkuInfo, 6);
        String buttonDetailRegular = activity.getString(R.string.a18, SkuPriceManager.getPeriodLabel(skuPriceAndPeriod[0]),
                skuPriceAndPeriod[1], SkuPriceManager.getPeriodDesc(skuPriceAndPeriod[0]));
        // Each label below picks its template by purchase state. An owned SKU gets the p8 template
        // built from the period unit, and an unowned one gets an action template built from the
        // period action. Labels derived from sku3 check sku3, and labels derived from vipSku check
        // vipSku.
        String buttonTitlePrimary = SubscriptionManager.isPurchased(sku3)
                ? activity.getString(R.string.p8, SkuPriceManager.getPeriodUnit(skuPriceAndPeriod[0]),
                skuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(skuPriceAndPeriod[0]))
                : activity.getString(R.string.gk, SkuPriceManager.getPeriodAction(skuPriceAndPeriod[0]),
                skuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(skuPriceAndPeriod[0]));
        // When the VIP item is not owned, this label is the fixed up string with no price in it.
        String buttonFree = SubscriptionManager.isPurchased(vipSku)
                ? activity.getString(R.string.a18, SkuPriceManager.getPeriodLabel(vipSkuPriceAndPeriod[0]),
                vipSkuPriceAndPeriod[1], SkuPriceManager.getPeriodDesc(vipSkuPriceAndPeriod[0]))
                : activity.getString(R.string.up);
        String buttonDetailPrimary = SubscriptionManager.isPurchased(vipSku)
                ? activity.getString(R.string.p8, SkuPriceManager.getPeriodUnit(vipSkuPriceAndPeriod[0]),
                vipSkuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(vipSkuPriceAndPeriod[0]))
                : activity.getString(R.string.gn, SkuPriceManager.getPeriodAction(vipSkuPriceAndPeriod[0]),
                vipSkuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(vipSkuPriceAndPeriod[0]));
        String buttonDetailSubscribe = SubscriptionManager.isPurchased(sku3)
                ? activity.getString(R.string.p8, SkuPriceManager.getPeriodUnit(skuPriceAndPeriod[0]),
                skuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(skuPriceAndPeriod[0]))
                : activity.getString(R.string.ti, SkuPriceManager.getPeriodAction(skuPriceAndPeriod[0]),
                skuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(skuPriceAndPeriod[0]));
        String buttonDetailSubscribe2 = SubscriptionManager.isPurchased(vipSku)
                ? activity.getString(R.string.p8, SkuPriceManager.getPeriodUnit(vipSkuPriceAndPeriod[0]),
                vipSkuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(vipSkuPriceAndPeriod[0]))
                : activity.getString(R.string.ti, SkuPriceManager.getPeriodAction(vipSkuPriceAndPeriod[0]),
                vipSkuPriceAndPeriod[1], SkuPriceManager.getPeriodTitle(vipSkuPriceAndPeriod[0]));
        // Option 2 describes the regular item and option 1 the VIP item. The primary button text
        // is built from the regular item and the secondary button text from the VIP item.
        return new DialogInfo.Builder(activity)
                .setTitle(R.string.uq)
                .addItems(R.string.tc, R.string.td)
                .setOption2Title(buttonDetailRegular)
                .setOption2Detail(buttonTitlePrimary)
                .setOption1Title(buttonFree)
                .setOption1Detail(buttonDetailPrimary)
                .setPrimaryButtonText(buttonDetailSubscribe)
                .setSecondaryButtonText(buttonDetailSubscribe2)
                .build();
    }

    @Override
    public boolean isTrialAllowed() {
        return false;
    }

    @Override
    public boolean isBannerShown() {
        return false;
    }
}
