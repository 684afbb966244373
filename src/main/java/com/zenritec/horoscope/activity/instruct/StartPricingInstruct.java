/*
 * Start-up paywall that offers two subscription items, index 0 and index 1 of one SKU type chosen
 * by the user's price group. The constructor picks the type and pay code, loads both items and
 * derives fallbackSkuType from the first item's default selection. buildCard then fetches price
 * and period for both items and fills option, button, footer and note texts, with the footer and
 * note following the fallback plan. The actions buy the index 1 or index 0 item and log the click,
 * onSkuSelected stores the chosen id in sku, and the page, close and video callbacks upload their
 * own events.
 */
package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;

import com.cs.bd.subscribe.client.data.SubscribeData.SubscribeItem;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class StartPricingInstruct extends PremiumFeatureBase {

    /**
     * True for alt-price users and for anyone who is not a default-price user; it selects SKU type
     * 13 and pay code "20" instead of 2 and "2".
     */
    private final boolean useAltPrice;
    private final int pageType = 2;
    /**
     * payType is fixed in the constructor and is also what getFeatureCode returns.
     */
    String payType, yearlySkuId, monthlySkuId;
    SubscribeItem yearlySku, monthlySku;

    protected StartPricingInstruct(AppCompatActivity activity, int overtype) {
        super(activity, overtype);
        // Example: isAltPriceUser false and isDefaultPriceUser true gives false, so type 2 and
        // code "2"; if both are false the result is true, so type 13 and code "20".
        useAltPrice = AccountManager.isAltPriceUser()
                || !AccountManager.isDefaultPriceUser();
        skuType = useAltPrice ? 13 : 2;
        // Index 0 fills monthlySku and index 1 fills yearlySku; both must be non-null because
        // their ids are read right after.
        monthlySku = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 0);
        yearlySku = SkuPriceManager.getInstance().getSubscribeDataItem(skuType, 1);
        monthlySkuId = monthlySku.getSkuId();
        yearlySkuId = yearlySku.getSkuId();
        // preselected plan index; anything outside the two plans falls back to the second one
        int fallback = monthlySku.getExtraInfo().getDefaultSelection() - 1;
        // Example: default selection 1 gives 0 and 2 gives 1, while 0 or 3 gives -1 or 2, and both
        // of those are reset to 1.
        if (fallback < 0 || fallback >= 2) {
            fallback = 1;
        }
        // buildCard reads this value: 0 makes the footer and note use the monthlySku pricing, any
        // other value the yearlySku pricing.
        fallbackSkuType = fallback;
        if (useAltPrice) {
            payType = "20";
        } else {
            payType = "2";
        }
    }

    @Override
    public void onPrimaryAction() {
        // Buys the index 1 item with the pay code chosen in the constructor.
        PaySdkManager.getInstance().startPurchase(activity, yearlySkuId, payType);
        logAction("c000_premium_start_up");
    }

    @Override
    public void onSecondaryAction() {
        // This code depends on isAltPriceUser alone, so a user who is neither an alt nor a default
        // price user gets "2" here but "20" in the payType field.
        String payType = AccountManager.isAltPriceUser() ?
                "20" : "2";
        PaySdkManager.getInstance().startPurchase(activity, monthlySkuId, payType);
        logAction("c000_premium_start_down");
    }

    @Override
    public void onSkuSelected(int id) {
        // Every id other than R.id.ub selects monthlySkuId, so each call assigns sku.
        if (id == R.id.ub) {
            sku = yearlySkuId;
        } else {
            sku = monthlySkuId;
        }
    }

    @Override
    public void onViewShown() {
        logAction("f000_premium_start");
        AppsFlyerStatistic.create("instruct_launch_view").track();
    }

    @Override
    public void onPaymentResult(int result) {
        // Zero and negative results log nothing; 1 logs monthlySkuId only, and any other positive
        // value logs monthlySkuId and then yearlySkuId.
        if (result > 0) {
            String flag = AccountManager.isAltPriceUser() ? "" : "";
            if (result == 1) {
                logPayment(flag, monthlySkuId);
            } else {
                logPayment(flag, monthlySkuId);
                logPayment(flag, yearlySkuId);
            }
        }
    }

    @Override
    public String getFeatureCode() {
        return payType;
    }

    /**
     * Sends one protocol record with the given value as platform and channel "0".
     */
    private void logPayment(String syncFlag, String sku) {
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(sku)
                .setPlatform(syncFlag)
                .setChannel("0")
        );
    }

    @Override
    public DialogInfo buildCard() {
        // skuType, 2 or 13, is also passed as the price type for both items; entry 0 of each
        // result feeds the period helpers and entry 1 is the price text.
        String[] monthlyPricing = SkuPriceManager.getInstance()
                .getPriceAndPeriod(monthlySku, skuType);
        String[] yearlyPricing = SkuPriceManager.getInstance()
                .getPriceAndPeriod(yearlySku, skuType);
        // The monthlySku pricing fills the second option's title and detail and the primary
        // button; the yearlySku pricing fills the first option's detail and the secondary button.
        String primaryAction = activity.getString(
                R.string.a18,
                SkuPriceManager.getPeriodLabel(monthlyPricing[0]),
                monthlyPricing[1],
                SkuPriceManager.getPeriodDesc(monthlyPricing[0])
        );
        String primaryDesc = activity.getString(
                R.string.gk,
                SkuPriceManager.getPeriodAction(monthlyPricing[0]),
                monthlyPricing[1],
                SkuPriceManager.getPeriodTitle(monthlyPricing[0])
        );
        String secondaryAction = activity.getString(R.string.up);
        String secondaryDesc = activity.getString(
                R.string.gn,
                SkuPriceManager.getPeriodAction(yearlyPricing[0]),
                yearlyPricing[1],
                SkuPriceManager.getPeriodTitle(yearlyPricing[0])
        );
        // The footer and note pick their plan by fallbackSkuType: 0 shows the monthlySku price and
        // period, any other value the yearlySku ones, so a default selection of 2 makes both
        // describe the yearlySku plan.
        return new DialogInfo.Builder(activity)
                .setOption2Title(primaryAction)
                .setOption2Detail(primaryDesc)
                .setOption1Title(secondaryAction)
                .setOption1Detail(secondaryDesc)
                .setPrimaryButton(R.string.ti,
                        SkuPriceManager.getPeriodAction(monthlyPricing[0]),
                        monthlyPricing[1],
                        SkuPriceManager.getPeriodTitle(monthlyPricing[0]))
                .setSecondaryButton(R.string.ti,
                        SkuPriceManager.getPeriodAction(yearlyPricing[0]),
                        yearlyPricing[1],
                        SkuPriceManager.getPeriodTitle(yearlyPricing[0]))
                .setFooter(R.string.a2c,
                        fallbackSkuType == 0 ?
                                monthlyPricing[1] : yearlyPricing[1],
                        SkuPriceManager.getPeriodTitle(fallbackSkuType == 0 ?
                                monthlyPricing[0] : yearlyPricing[0]))
                .setNote(R.string.a2b,
                        SkuPriceManager.getPeriodAction(fallbackSkuType == 0 ?
                                monthlyPricing[0] : yearlyPricing[0]),
                        fallbackSkuType == 0 ?
                                monthlyPricing[1] : yearlyPricing[1],
                        SkuPriceManager.getPeriodTitle(fallbackSkuType == 0 ?
                                monthlyPricing[0] : yearlyPricing[0]))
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

    /**
     * onPageLoad, onPageShown and onClose each upload one event and, unlike the ethnicity pages,
     * do not call the base implementation.
     */
    @Override
    public void onPageLoad() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_premium_start_home")
                .upload();
    }

    @Override
    public void onClose() {
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_start_back")
                .upload();
    }

    @Override
    public void onPageShown() {
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_start_home")
                .upload();
    }

    /**
     * Uploads an event with no position; used for the show event and both action clicks.
     */
    private void logAction(String action) {
        StatisticsUploader.getInstance()
                .newBuilder(action)
                .upload();
    }

    @Override
    public void onVideoPlay(String title) {
        // Each video callback runs the base handling first and then uploads a premium video event;
        // play also sends the title as the position.
        super.onVideoPlay(title);
        StatisticsUploader.getInstance()
                .newBuilder("t000_premium_video_play")
                .setPosition(title)
                .upload();
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        StatisticsUploader.getInstance()
                .newBuilder("t000_premium_video_finish")
                .upload();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_video_pause")
                .upload();
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        StatisticsUploader.getInstance()
                .newBuilder("c000_premium_video_continue")
                .upload();
    }
}
