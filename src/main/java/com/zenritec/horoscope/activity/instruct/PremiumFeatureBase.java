package com.zenritec.horoscope.activity.instruct;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cs.bd.subscribe.client.data.SubscribeData.SubscribeItem;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.ResultCallback;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.widget.LoadingView2;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Base of a premium feature's instruction page: holds the SKU to buy
 * and receives the page's actions.
 */
public abstract class PremiumFeatureBase {
    public int requestCode;
    /**
     * -1 means no SKU type is set. isSkuType never matches while it holds -1.
     */
    protected int skuType = -1;
    protected int fallbackSkuType = -1;
    protected String sku;
    protected SubscribeItem skuInfo;
    AppCompatActivity activity;
    boolean skuSupported;
    private boolean cancelled;

    protected PremiumFeatureBase(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        // Read once, when the page is built. Later changes in SKU support are not seen by this
        // instance.
        skuSupported = SubscriptionManager.isSkuSupported();
    }

    /**
     * Opens the privacy policy page.
     */
    public void showPrivacyPolicy() {
        PolicyActivity.start(activity, "http://docs.example/terms/privacy.html");
    }

    /**
     * Opens the terms of service page.
     */
    public void showServicePolicy() {
        PolicyActivity.start(activity, "http://docs.example/terms/service.html");
    }

    /**
     * Indicates whether the given SKU is purchased.
     */
    public boolean isPurchased(String sku) {
        return SubscriptionManager.isPurchased(sku);
    }

    /**
     * Indicates whether the current SKU is purchased.
     */
    public boolean isCurrentSkuPurchased() {
        return SubscriptionManager.isPurchased(sku);
    }

    /**
     * Default is no trial. HoroscopeFeature repeats this explicitly.
     */
    public boolean isTrialAllowed() {
        return false;
    }

    public boolean isBannerShown() {
        return false;
    }

    /**
     * Purchasing is enabled unless a page overrides this.
     */
    public boolean isPurchaseEnabled() {
        return true;
    }

    public void onPageLoad() {

    }

    public void onPageShown() {

    }

    public void onClose() {

    }

    public void onVideoFinish() {

    }

    public void onVideoPlay(String type) {

    }

    public void onVideoPause() {

    }

    public void onVideoResume() {

    }


    /**
     * Callback for SKU selection on pages that offer several SKUs.
     *
     * @param id Identifier of the clicked view
     */
    public void onSkuSelected(int id) {

    }

    /**
     * Shows a loading view while the pay SDK checks the current SKU, then toasts the result.
     */
    public void showPaymentDialog() {
        // Stays null when there is no activity or no window, and the loading view is then attached
        // to null.
        FrameLayout decorView = null;
        if (activity != null) {
            if (activity != null
                    && activity.getWindow() != null) {
                decorView = (FrameLayout) activity.getWindow().getDecorView();
            }
        }
        final LoadingView2 loadingView2 = new LoadingView2(activity);
        loadingView2.attachTo(decorView);
        // The callback reads the sku field when the result arrives. An onSkuSelected in between
        // changes what gets logged.
        PaySdkManager.getInstance().checkSubscribed(skuType, sku, getFeatureCode(), new ResultCallback() {
            @Override
            public void onResult(int result) {
                // After markCancelled the result is dropped entirely. No toast is shown, and the
                // loading view is not dismissed by this callback.
                if (!cancelled) {
                    FaceLog.info("PaySdkManager", sku + " 是否是新增加的sku:" + result);
                    // R.string.pc is the message for -1, 2 and any unlisted result. Only 1 and 3
                    // choose a different message.
                    int msgTip = R.string.pc;
                    switch (result) {
                        case -1:
                            break;
                        case 1:
                            msgTip = R.string.xz;
                            break;
                        case 2:
                            break;
                        case 3:
                            msgTip = R.string.y0;
                            break;
                    }
                    Toast.makeText(HoroscopeApp.getInstance(), msgTip, Toast.LENGTH_SHORT).show();
                    loadingView2.dismiss();
                }
            }
        });
    }

    /**
     * Indicates whether this page's SKU type is set and equals the given one.
     */
    public boolean isSkuType(int skuType) {
        // A value of -1 never matches, even when -1 is the argument.
        return this.skuType != -1 && this.skuType == skuType;
    }

    public void onPaymentResult(int resultCode) {

    }

    /**
     * Keeps a pending payment check from showing its result.
     */
    public void markCancelled() {
        // This is one-way, because nothing in this class resets it. Every check started later on
        // this instance is silenced too.
        this.cancelled = true;
    }

    /**
     * In the pages here, this starts a purchase through PaySdkManager.
     */
    public abstract void onPrimaryAction();

    public abstract void onSecondaryAction();

    public abstract void onViewShown();

    /**
     * Feature code passed to the pay SDK.
     */
    public abstract String getFeatureCode();

    /**
     * Builds the dialog content shown on the page.
     *
     * @return {@link DialogInfo}
     */
    public abstract DialogInfo buildCard();
}
