/*
 * Screen that runs one purchase for the SKU and entry passed in its intent, then finishes.
 * onCreate reads the extras, derives the SKU type from the entry and creates a PayClient; once
 * setup finishes, the listener launches the purchase, and its result either goes to
 * PaySdkManager.onPaySuccess or shows an error toast. The destroyed flag, set in onDestroy, makes
 * later purchase results do nothing.
 */
package com.zenritec.horoscope.engine.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cs.bd.subscribe.billing.PurchaseItem;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.BillingResultCode;
import com.cs.bd.subscribe.SubscribeSdk;
import com.cs.bd.subscribe.billing.PayClient;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.firebase.FirebasePredictions;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;
import com.zenritec.horoscope.utils.ThreadUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SubActivity extends AppCompatActivity {
    private PayClient subscribeHelper;
    private String sku;
    private String entry;
    private int skuType;
    private boolean destroyed;
    /**
     * Called by the PayClient created in onCreate; every outcome of onPurchasesUpdated ends in
     * finish.
     */
    private PayClient.PurchaseListener purchaseListener = new PayClient.PurchaseListener() {
        @Override
        public void onSetupFinished() {
            // Subscriptions use the "subs" type and everything else "inapp", and only the one-time
            // path sends an AppsFlyer event.
            if (SkuPriceManager.getInstance().isSubscription(sku)) {
                subscribeHelper.launchPurchase(sku, "subs");
            } else {
                subscribeHelper.launchPurchase(sku, "inapp");
                AppsFlyerStatistic.create("onetime_purchase").track();
            }

        }

        @Override
        public void onPurchasesUpdated(PurchaseResult result) {
            // A result arriving after onDestroy is dropped, so no toast, statistics or success
            // handling happen for a closed screen.
            if (destroyed) {
                return;
            }
            if (result == null || !result.isSuccess()) {
                // A null result or any failure other than SERVICE_UNAVAILABLE shows the error
                // toast.
                if (result == null || result.getResultCode() != BillingResultCode.SERVICE_UNAVAILABLE) {
                    showErrorToast();
                }

                // Failures are reported with tab "2" unless the user cancelled; a null result is
                // not reported.
                if (result != null && result.getResultCode() != BillingResultCode.USER_CANCELED) {
                    StatisticsUploader.getInstance().newBuilder("t000_premium_subscribe")
                            .setTab("2")
                            .setEntrance(entry)
                            .setRemark(result.getResultCode().code)
                            .upload();
                }

                finish();
                return;
            }
            boolean contains = false;
            PurchaseItem data = null;
            // the last item matching the requested sku wins
            for (PurchaseItem item : result.getPurchases()) {
                if (item.getSku().equals(sku)) {
                    contains = true;
                    data = item;
                }
            }
            if (contains) {
                PaySdkManager.getInstance().onPaySuccess(data, entry, skuType);
            } else {
                showErrorToast();
            }
            // A user-cancelled code is left out of statistics on this path as well.
            if (result.getResultCode() != BillingResultCode.USER_CANCELED) {
                StatisticsUploader.getInstance().newBuilder("t000_premium_subscribe")
                        .setTab(contains ? "1" : "2")
                        .setEntrance(entry)
                        .setRemark(result.getResultCode().code)
                        .upload();
            }
            finish();
        }

        @Override
        public void onPurchaseChecked(PurchaseResult result) {
            // finish comes before the toast, but destroyed is only set later in onDestroy, so the
            // toast still shows.
            if (!result.isSuccess()) {
                finish();
                showErrorToast();
            } else {
                FirebasePredictions.getInstance().reportPurchaseBulletbox();
            }
        }
    };

    public static void start(Context context, String sku, String entry) {
        Intent i = new Intent(context, SubActivity.class);
        // Android requires a new task when the activity is started from a non-Activity context,
        // such as the application.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("intent_key_sku", sku);
        i.putExtra("intent_key_59_entry", entry);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If locking the orientation throws, the trace is printed and the screen is still created.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sku = getIntent().getStringExtra("intent_key_sku");
        entry = getIntent().getStringExtra("intent_key_59_entry");
        // The type stored on success comes from the entry, not from the SKU string.
        skuType = SubscriptionManager.getSkuTypeByEntry(entry);
        subscribeHelper = SubscribeSdk.createClient(this, purchaseListener);
        reportSku();
    }

    /**
     * Records the purchase attempt with channel "0"; PaySdkManager records completed purchases
     * with channel "1".
     */
    private void reportSku() {
        StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                .setSku(sku)
                .setPlatform(entry)
                .setChannel("0"));
    }

    private void showErrorToast() {
        if (!destroyed) {
            showToast(R.string.lg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing client and marks the screen destroyed so late callbacks are
        // ignored.
        subscribeHelper.release();
        destroyed = true;
    }

    private void showToast(final int stringId) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HoroscopeApp.getInstance(), stringId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
