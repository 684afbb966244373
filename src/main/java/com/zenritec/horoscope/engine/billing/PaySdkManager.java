/*
 * Keeps the app's premium flags in the "sp_face_user" preferences in step with the billing SDK and
 * reports purchases to statistics, AppsFlyer and Firebase. init configures the SDK, then queries
 * owned purchases; handlePurchases turns that list into subscribe flags and SKU types, then
 * reports each item. New purchases run through SubActivity, which calls onPaySuccess, and
 * checkSubscribed calls onPaySuccess itself when the SKU is already owned. isPremiumUser,
 * isPastPremiumUser and isNewUser only read stored flags, so they reflect the last query or
 * purchase rather than live billing state.
 */
package com.zenritec.horoscope.engine.billing;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cs.bd.subscribe.billing.PayClient;
import com.cs.bd.subscribe.billing.GpProductDetails;
import com.cs.bd.subscribe.billing.PurchaseItem;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.BillingResultCode;
import com.cs.bd.subscribe.SubscribeManager;
import com.cs.bd.subscribe.SubscribeSdk;
import com.cs.bd.subscribe.client.ProductInfo;
import com.cs.bd.subscribe.client.SubscribeConfig;
import com.cs.bd.subscribe.log.SubscribeLog;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.firebase.FirebasePredictions;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.utils.FaceLog;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PaySdkManager {

    /**
     * Holder idiom: the single instance is built by JVM class initialization on the first
     * getInstance call.
     */
    private final static class InstanceHolder {
        private final static PaySdkManager instance = new PaySdkManager();
    }

    private PaySdkManager() {
    }

    public static PaySdkManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        SubscribeConfig.Builder builder = SubscribeConfig.newBuilder();
        builder.setProductInfo(new ProductInfo(AccountManager.getProductId(), AccountManager.getChannel()))
                .setTestUser(UserInstallInfo.getInstance().isTestUser2())
                .setInstallTime(UserInstallInfo.getInstance().getInstallTime())
                .setBuyChannel("");
        // The owned-purchase query is issued only after the SDK has been configured with product,
        // test-user and install-time data.
        SubscribeSdk.init(context, builder.build());
        queryPurchases();

        //设置订阅日志级别
        SubscribeLog.setEnabled(FaceLog.isEnabled());
    }

    /**
     * Does nothing when payment is disabled on the device; otherwise SubActivity drives the
     * purchase and reports success back through onPaySuccess.
     */
    public void startPurchase(AppCompatActivity activity, String sku, String entry) {
        if (DeviceUtils.isPayDisabled()) {
            return;
        }
        FaceLog.info("PaySdkManager", "" + sku);
        SubActivity.start(activity, sku, entry);
    }

    /**
     * A null or failed result is ignored, leaving the stored premium flags as they were.
     */
    public void queryPurchases() {
        SubscribeManager.getInstance(HoroscopeApp.getInstance()).getBillingClient().queryPurchases(new PayClient.QueryPurchasesListener() {
            @Override
            public void onPurchasesQueried(PurchaseResult result) {
                if (result != null && result.isSuccess()) {
                    handlePurchases(result.getPurchases());
                }
            }
        });
    }

    /**
     * Reports through the callback 1 when the SKU is among owned purchases, 2 when it is not, and
     * 3 when the query failed; the same number goes into the statistics tab.
     */
    public void checkSubscribed(final int skuType, final String sku, final String plan, final ResultCallback callback) {
        SubscribeManager.getInstance(HoroscopeApp.getInstance()).getBillingClient().queryPurchases(new PayClient.QueryPurchasesListener() {
            @Override
            public void onPurchasesQueried(PurchaseResult result) {
                if (result != null && result.isSuccess()) {
                    boolean contains = false;
                    PurchaseItem target = null;
                    for (PurchaseItem item : result.getPurchases()) {
                        // The first owned item with a matching SKU is taken.
                        if (sku.equals(item.getSku())) {
                            contains = true;
                            target = item;
                            break;
                        }
                    }
                    if (contains) {
                        // Runs the full success path (flags, toast, events, statistics) again for
                        // a purchase that already exists.
                        onPaySuccess(target, plan, skuType);
                    }

                    StatisticsUploader.getInstance().newBuilder("t000_premium_already_subscribed")
                            .setTab(contains ? String.valueOf(1) : String.valueOf(2))
                            .setEntrance(plan)
                            .upload();

                    if (callback != null) {
                        callback.onResult(contains ? 1 : 2);
                    }
                } else {
                    StatisticsUploader.getInstance().newBuilder("t000_premium_already_subscribed")
                            .setTab(String.valueOf(3))
                            .setEntrance(plan)
                            .upload();

                    if (callback != null) {
                        callback.onResult(3);
                    }
                }
            }
        });
    }

    /**
     * An empty list sets the subscribe flag to false, so a query with no purchases downgrades the
     * user.
     */
    private void handlePurchases(List<PurchaseItem> purchaseItemList) {
        List<String> skus = new ArrayList<>();
        for (PurchaseItem item : purchaseItemList) {
            skus.add(item.getSku());
        }

        FaceLog.info("PaySdkManager", "" + skus);
        // useSkuType is false here, so the 1 is ignored and types are parsed from the SKU names
        // instead.
        saveSubscribeState(skus, false, 1);
        reportPurchases(purchaseItemList);
    }

    /**
     * Each owned purchase is uploaded as a history record with channel "1", then checked for trial
     * conversion on both AppsFlyer and Firebase.
     */
    private void reportPurchases(List<PurchaseItem> purchaseItemList) {
        for (PurchaseItem item : purchaseItemList) {
            // 历史订阅用户上报
            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                    .setSku(item.getSku())
                    .setChannel("1")
                    .setSource(item.getOrderId()));
            reportTrialConversion(item);
            reportFirebaseConversion(item);
        }
    }

    /**
     * Sends the AppsFlyer "subscription_active_after_trial" event at most once per install,
     * guarded by a preference flag. The first check skips the price lookup once the flag is set.
     */
    private synchronized void reportTrialConversion(final PurchaseItem item) {
        boolean trialAfterActivePaid = SharedPreferenceHelper.open("sp_face_user")
                .getBooleanWithDefault("sp_key_sub_active_after_trial", false);

        if (!trialAfterActivePaid) {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, so only purchases older than three days
            // count as past the trial.
            if (System.currentTimeMillis() - item.getPurchaseTime() > 3 * 24 * 60 * 60 * 1000) {
                // 免费试用期过了，拿product的价格
                List<String> skuList = new ArrayList<>();
                skuList.add(item.getSku());

                SubscribeManager.getInstance(HoroscopeApp.getInstance()).getBillingClient()
                        .querySkuDetails("subs", skuList, new PayClient.SkuDetailsListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResultCode resultCode, List<GpProductDetails> gpProductDetailsList) {
                                // The price query answers asynchronously, so the flag is read
                                // again under the same lock; otherwise two purchases in one query
                                // could both send the event.
                                synchronized (PaySdkManager.this) {
                                    boolean trialAfterActivePaid =
                                            SharedPreferenceHelper.open("sp_face_user")
                                                    .getBooleanWithDefault("sp_key_sub_active_after_trial",
                                                            false);

                                    if (!trialAfterActivePaid) {
                                        String currency = "";
                                        float price = 0;
                                        if (resultCode == BillingResultCode.OK && gpProductDetailsList.size() > 0) {
                                            GpProductDetails details = gpProductDetailsList.get(0);
                                            currency = details.getCurrency();
                                            // Micros to units, e.g. 4,990,000 micros becomes 4.99.
                                            price = details.getPriceAmountMicros() / 1000000f;

                                            FaceLog.info("PaySdkManager", "" + currency + " " + price);
                                        } else {
                                            // On a failed lookup the event is still sent below,
                                            // with an empty currency and a revenue of 0.
                                            FaceLog.info("PaySdkManager", "" + currency + " " + price);
                                            FaceLog.info("PaySdkManager", "上传失败104 debug统计");
                                            StatisticsUploader.getInstance().newBuilder("t000_debug")
                                                    .setTab("3")
                                                    .setRemark("query sku detail failed")
                                                    .upload();
                                        }

                                        FaceLog.info("PaySdkManager", "上传扣费成功AF打点");

                                        boolean isSubscription = SkuPriceManager.getInstance().isSubscription(item.getSku());
                                        AppsFlyerStatistic.create("subscription_active_after_trial")
                                                .withCurrency(currency)
                                                .withRevenue(price)
                                                .withContentId(item.getOrderId())
                                                .withContentType(isSubscription ? "sub" : "buy")
                                                .track();
                                        // Written synchronously so the once-only guard is stored
                                        // before the lock is released.
                                        SharedPreferenceHelper.open("sp_face_user")
                                                .putBooleanSync("sp_key_sub_active_after_trial",
                                                        true);
                                    }
                                }
                            }
                        });
            } else {
                FaceLog.info("PaySdkManager", "订阅免费试用期限还没到，不上传扣费成功AF打点");
            }
        } else {
            FaceLog.info("PaySdkManager", "扣费成功AF打点已经上传过了，不再上传");
        }
    }

    /**
     * Like reportTrialConversion but for Firebase, and with no async step: the three-day check
     * comes first, so the statistic below is uploaded on every query for an old purchase, while
     * the Firebase report is sent only once.
     */
    private synchronized void reportFirebaseConversion(final PurchaseItem item) {
        boolean trialAfterActivePaid = SharedPreferenceHelper.open("sp_face_user")
                .getBooleanWithDefault("sp_key_sub_active_after_trial_firebase", false);

        if (System.currentTimeMillis() - item.getPurchaseTime() > 3 * 24 * 60 * 60 * 1000) {
            StatisticsUploader.getInstance().newBuilder("t000_premium_already_purchase")
                    .setTab(item.getSku())
                    .upload();
            if (!trialAfterActivePaid) {
                FirebasePredictions.getInstance().reportPurchaseSuccess();
                SharedPreferenceHelper.open("sp_face_user")
                        .putBooleanSync("sp_key_sub_active_after_trial_firebase",
                                true);

            } else {
                FaceLog.info("PaySdkManager", "扣费成功firebase打点已经上传过了，不再上传");
            }

        } else {
            FaceLog.info("PaySdkManager", "订阅免费试用期限还没到，不上传扣费成功firebase打点");
        }
    }

    /**
     * Writes the current subscribe flag and, for a non-empty list, the sticky past-premium flag,
     * which is never cleared here; then updates SKU types. A null list counts as empty for the
     * flags.
     */
    public void saveSubscribeState(List<String> skuList, boolean useSkuType, int skuType) {
        boolean hasSkuList = skuList != null && skuList.size() > 0;

        SharedPreferenceHelper prefs = SharedPreferenceHelper.open("sp_face_user");
        prefs.putBooleanSync("key_is_subscribe_user", hasSkuList);

        if (hasSkuList) {
            prefs.putBooleanSync("key_is_premium_user_past", true);
        }
        applySkus(skuList, useSkuType, skuType);
    }

    /**
     * With useSkuType and a type other than -1, that single type replaces the parsed ones;
     * otherwise types are derived from the SKU names.
     */
    private void applySkus(List<String> skuList, boolean useSkuType, int skuType) {
        if (useSkuType && skuType != -1) {
            SubscriptionManager.updateSkuTypes(new int[]{skuType}, true);

        } else {
            List<String> skus = new ArrayList<>();
            boolean hasSkuList = false;
            for (String sku : skuList) {
                String[] splits = sku.split("_");
                if (splits.length > 0) {
                    String typeTitle = splits[0];
                    // Only SKUs whose part before the first underscore is "sub" or "buy" are kept,
                    // e.g. "sub_all_x" is kept while "pro_x" is dropped.
                    if (typeTitle.equals("sub") || typeTitle.equals("buy")) {
                        skus.add(sku);
                        hasSkuList = true;
                    }
                }
            }
            if (hasSkuList) {
                mapSkuTypes(skus);
            } else {
                // When no SKU has a known prefix, the raw list goes to the SKU-based update
                // instead, including an empty list.
                SubscriptionManager.updateSkus(skuList, false);
            }
        }
    }

    /**
     * Maps the second underscore segment of each SKU to a fixed type code at the same index, e.g.
     * "buy_palm_x" gives 17. A SKU with no second segment or an unlisted one leaves the slot at
     * Java's default 0.
     */
    private void mapSkuTypes(List<String> skuList) {
        int[] skuTypes = new int[skuList.size()];
        for (int i = 0; i < skuList.size(); i++) {
            String sku = skuList.get(i);
            String[] splits = sku.split("_");
            if (splits.length > 1) {
                switch (splits[1]) {
                    case "age":
                        skuTypes[i] = 14;
                        break;
                    case "future":
                        skuTypes[i] = 4;
                        break;
                    case "duel":
                        skuTypes[i] = 5;
                        break;
                    case "zodiac":
                        skuTypes[i] = 6;
                        break;
                    case "ethnic":
                        skuTypes[i] = 7;
                        break;
                    case "palm":
                        skuTypes[i] = 17;
                        break;
                    case "baby":
                        skuTypes[i] = 3;
                        break;
                    case "all":
                        skuTypes[i] = 1;
                        break;
                    case "noads":
                        skuTypes[i] = 12;
                        break;
                }
            }
        }
        SubscriptionManager.updateSkuTypes(skuTypes, false);
    }

    public synchronized boolean isPremiumUser() {
        SharedPreferenceHelper prefs = SharedPreferenceHelper.open("sp_face_user");
        // key_is_purchase_user is only read here, never written in this class.
        return prefs.getBoolean("key_is_subscribe_user") || prefs.getBoolean("key_is_purchase_user");
    }

    public boolean isPastPremiumUser() {
        boolean isPastPremium = SharedPreferenceHelper.open("sp_face_user")
                .getBooleanWithDefault("key_is_premium_user_past", false);
        boolean isCurPremium = isPremiumUser();
        // True only for a user who was premium before and is not premium now.
        return isPastPremium && !isCurPremium;
    }

    public boolean isNewUser() {
        // A user who has never had a purchase recorded in these flags.
        return !isPremiumUser() && !isPastPremiumUser();
    }

    /**
     * Does nothing for a null item. Otherwise it stores the SKU with the entry's type, shows the
     * success toast, posts a TitleSubtitleHolder on EventBus, and sends statistics, AppsFlyer and
     * Firebase events.
     */
    public void onPaySuccess(PurchaseItem item, String plan, int skuType) {
        if (item != null) {
            FaceLog.info("PaySdkManager", "onPaySuccess info:" + item.getSku());
            List<String> skuList = new ArrayList<>();
            skuList.add(item.getSku());
            saveSubscribeState(skuList, true, skuType);

            SubscriptionManager.onPurchased(item.getSku());

            showToast(R.string.ts);
            EventBus.getDefault().post(new TitleSubtitleHolder(item.getSku(), plan));

            StatsHelper.postAppOpenEvent();
            reportPurchaseSource(plan);

            StatisticsUploader.getInstance().newBuilder("f000_premium_success").upload();
            // Two purchase records are uploaded: this one carries the entry plan as platform, the
            // next one does not.
            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                    .setSku(item.getSku())
                    .setPlatform(plan)
                    .setChannel("1")
                    .setSource(item.getOrderId()));
            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("")
                    .setSku(item.getSku())
                    .setChannel("1")
                    .setSource(item.getOrderId()));

            // Both branches send "payment_success" with revenue parsed from the SKU and an empty
            // currency; only the content type differs.
            if (SkuPriceManager.getInstance().isSubscription(item.getSku())) {
                AppsFlyerStatistic.create("payment_success")
                        .withRevenue(SkuPriceManager.parseDiscount(item.getSku()))
                        .withCurrency("")
                        .withContentType("sub")
                        .withContentId(item.getOrderId())
                        .track();
            } else {
                AppsFlyerStatistic.create("payment_success")
                        .withRevenue(SkuPriceManager.parseDiscount(item.getSku()))
                        .withCurrency("")
                        .withContentType("buy")
                        .withContentId(item.getOrderId())
                        .track();
            }

            FirebasePredictions.getInstance().reportFreeTrial(item.getSku());
        }
    }

    private void reportPurchaseSource(String source) {
        // Entries "2" and "20" count as a launch purchase, and every other value, including null,
        // as a feature purchase.
        if ("2".equals(source) || "20".equals(source)) {
            AppsFlyerStatistic.create("launch_purchase").track();
        } else {
            AppsFlyerStatistic.create("instruct_feature_purchase").track();
        }
    }

    /**
     * Posted to the UI thread so callers can be on any thread, such as billing callbacks.
     */
    private void showToast(final int stringId) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HoroscopeApp.getInstance(), stringId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
