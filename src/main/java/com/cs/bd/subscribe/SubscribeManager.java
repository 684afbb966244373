/*
 * Provides a process-wide singleton that sets up the subscription SDK and builds subscription page
 * data for a scene. init stores product and SKU settings, loads the A/B and splash caches,
 * schedules 8-hour refresh and purchase-query alarms, and connects billing through connectBilling,
 * whose callbacks report purchase stats and store and upload purchase records. Building a page
 * runs loadSubscribeConfig to choose online or bundled asset config and find the scene's
 * ConfigBean, then buildClientConfig to merge it with splash resources into SubscribeData.
 * showSubscribePage hands the result to a client custom-style listener or the official style. The
 * static skuIds and skuTypeMap link page building and SKU-type queries to the billing callbacks'
 * stat reporting. init must run first, or loadSubscribeConfig reports SDK_NOT_INIT.
 */
package com.cs.bd.subscribe;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.commerce.util.io.mp.MPSPImpl;
import com.cs.bd.subscribe.abtest.AbCacheLoader;
import com.cs.bd.subscribe.abtest.AdConfigStore;
import com.cs.bd.subscribe.abtest.ConfigManager;
import com.cs.bd.subscribe.abtest.PurchaseRecord;
import com.cs.bd.subscribe.abtest.RecordUploader;
import com.cs.bd.subscribe.abtest.SplashCacheLoader;
import com.cs.bd.subscribe.ad.AdHelper;
import com.cs.bd.subscribe.ad.AdHelperManager;
import com.cs.bd.subscribe.billing.BillingCallbacks;
import com.cs.bd.subscribe.billing.BillingClient;
import com.cs.bd.subscribe.billing.GpProductDetails;
import com.cs.bd.subscribe.billing.PurchaseItem;
import com.cs.bd.subscribe.billing.PurchaseResult;
import com.cs.bd.subscribe.billing.internal.callback.PurchasesCallback;
import com.cs.bd.subscribe.client.InitParams;
import com.cs.bd.subscribe.client.Product;
import com.cs.bd.subscribe.client.ProductInfo;
import com.cs.bd.subscribe.client.data.CustomStyle;
import com.cs.bd.subscribe.client.data.EntryListener;
import com.cs.bd.subscribe.client.data.SubscribeData;
import com.cs.bd.subscribe.client.data.SubscribeResult;
import com.cs.bd.subscribe.client.params.SubscribeError;
import com.cs.bd.subscribe.client.params.SubscribeParams;
import com.cs.bd.subscribe.data.LocalDataStore;
import com.cs.bd.subscribe.data.SplashResourceStore;
import com.cs.bd.subscribe.data.db.PurchaseDbManager;
import com.cs.bd.subscribe.resource.ResourcePathHelper;
import com.cs.bd.subscribe.service.ServiceStarter;
import com.cs.bd.subscribe.statistic.StatListener;
import com.cs.bd.subscribe.statistic.StatisticsHelper;
import com.cs.bd.subscribe.statistic.upload.StatReporter;
import com.cs.bd.subscribe.util.PrefsHelper;
import com.cs.bd.subscribe.log.SubscribeLog;
import com.cs.bd.subscribe.util.id.CacheIdProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeManager {
    /**
     * Created on the first getInstance call under the class lock; later calls return it unchanged.
     */
    private static SubscribeManager instance;
    /**
     * Read only in loadSubscribeConfig. The online branch there requires this flag to be false, so
     * while it stays true every page build reloads the bundled asset files.
     */
    public static boolean sEnableOnlineConfig = true;

    /**
     * String form of ConfigManager's style flag, refreshed on every loadSubscribeConfig call. A
     * value of "0" makes buildClientConfig mark the data as default style, and the flag is also
     * passed to stats and the official style launcher.
     */
    public static String sCustomStyleFlag = "0";

    /**
     * Application context where one exists, so the singleton does not keep an Activity passed to
     * the first getInstance call.
     */
    private final Context appContext;
    private final LocalDataStore dataStore;
    private final Product product;
    private final CacheIdProvider cacheIdProvider;

    /**
     * volatile so that isInitialized called from other threads sees the write made inside the
     * synchronized init.
     */
    private volatile boolean initialized;
    /**
     * Set by connectBilling and replaced on each call; it stays null until init or querySkuTypes
     * connects.
     */
    private BillingClient billingClient;
    /**
     * Time of the last purchase callback that was processed; used to drop callbacks that arrive
     * within 5000 ms of it.
     */
    private long lastBillingTime;
    private String productKey;
    private String channelId;
    /**
     * SKU ids of the scene most recently built by showSubscribePage or buildSubscribeData.
     * onQueryPurchasesFinished checks each of them against the queried purchases.
     */
    public static List<String> skuIds = new ArrayList<>();
    private static boolean sOfflineMode = false; //为true时不使用闪屏资源,默认关闭
    /**
     * Copied from InitParams on every init call, including repeat calls.
     */
    private boolean switchOpen = false;


    private SubscribeManager(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        dataStore = new LocalDataStore(appContext);
        product = new Product(appContext);
        cacheIdProvider = new CacheIdProvider(appContext);
    }

    /**
     * The context matters only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static SubscribeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager(context);
                }
            }
        }
        return instance;
    }

    public Product getProduct() {
        return product;
    }

    public LocalDataStore getDataStore() {
        return dataStore;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads the "not_use_splashResources" flag from the "subscribeSdkCfg" preferences through
     * MPSPImpl, defaulting to false. This is separate from the sOfflineMode field, which is what
     * this class checks.
     */
    public static boolean isNotUseSplashResources(Context context) {
        SharedPreferences mSharedPreferences = MPSPImpl.getSharedPreferences(context, "subscribeSdkCfg", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("not_use_splashResources", false);
    }

    public boolean isSwitchOpen() {
        return switchOpen;
    }

    /**
     * Prefers the id from CacheIdProvider and persists it. When the provider returns
     * "UnableRetrieved" or an empty id, it returns the previously saved id instead.
     */
    public String resolveUserId() {
        String realUserId = cacheIdProvider.getUserId();
        if (!"UnableRetrieved".equals(realUserId) && !SubscribeLog.isEmpty(realUserId)) {
            dataStore.saveUserId(realUserId);
        } else {
            realUserId = dataStore.getSavedUserId();
        }
        return realUserId;
    }

    public String getProductKey() {
        return productKey;
    }

    /**
     * Runs the full pipeline with updateData true, so failures also send scene stats. If the
     * config or the built data is unusable, it reports through the error listener and stops, or it
     * retries once using local data.
     */
    void showSubscribePage(Context context, SubscribeParams params) {
        ConfigManager.ConfigBean configBean = loadSubscribeConfig(context, params, true);
        if (configBean == null) {
            return;
        }

        // Refreshed before the data is built, so later purchase queries compare against this
        // scene's SKUs even if the build then fails.
        skuIds.clear();
        for (ConfigManager.ConfigItem configItem : configBean.getItems()) {
            skuIds.add(configItem.getSkuId());
        }

        final SubscribeData subscribeData = buildClientConfig(context, configBean, params.filterTypes, params, true);

        // buildClientConfig returns null in several cases, not all of which call the error
        // listener. The retry switches dataSource to LocalData first, so the recursive call cannot
        // take this branch again.
        if (subscribeData == null) {
            if (params.dataSource != SubscribeParams.DataSource.LocalData) {
                params.dataSource = SubscribeParams.DataSource.LocalData;
                showSubscribePage(context, params);
            }
            return;
        }

        // A non-zero custom style asks the scene for a matching listener. Without one, control
        // falls through to the official style below.
        if (configBean.getCustomStyle() != 0) {
            EntryListener entryListener = params.scene.getStyleListener(configBean.getCustomStyle());
            if (entryListener != null) {
                SubscribeLog.info("Use Client Custom Style.");
                entryListener.onCustomStyle(subscribeData, createEmptyStyle(context, configBean, subscribeData));
                return;
            } else {
                SubscribeLog.info("Client not support Custom Style:" + configBean.getCustomStyle() + ",show SDK Local Style.");
            }
        }

        //进入官方样式
        try {
            // The official style classes come from a separate library. When that library is not on
            // the classpath, NoClassDefFoundError is caught and reported as
            // OFFICIAL_STYLE_UNAVAILABLE.
            OfficialStyleLauncher.show(context, subscribeData, params, configBean.getOfficialStyle(), sCustomStyleFlag, getProductKey(), billingClient);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            SubscribeLog.debug("use Official-Style Subscribe need compile OfficialStyleLibrary.");
            params.errorListener.onError(new SubscribeError(BillingResultCode.OFFICIAL_STYLE_UNAVAILABLE));
        }
    }

    /**
     * Same pipeline as showSubscribePage but with updateData false, so no scene stats are sent and
     * no local-data retry is made here. It returns a result only for a custom-style scene;
     * official-style scenes and all failures give null.
     */
    public SubscribeResult buildSubscribeData(Context context, SubscribeParams params) {
        ConfigManager.ConfigBean configBean = loadSubscribeConfig(context, params, false);
        if (configBean == null) {
            return null;
        }

        skuIds.clear();
        for (ConfigManager.ConfigItem configItem : configBean.getItems()) {
            skuIds.add(configItem.getSkuId());
        }

        final SubscribeData subscribeData = buildClientConfig(context, configBean, params.filterTypes, params, false);

        if (subscribeData == null) {
            return null;
        }

        if (configBean.getCustomStyle() != 0) {
            SubscribeResult subscribeResult = new SubscribeResult();
            subscribeResult.setCustomStyle(configBean.getCustomStyle());
            subscribeResult.setData(subscribeData);
            subscribeResult.setStyle(createEmptyStyle(context, configBean, subscribeData));
            return subscribeResult;
        } else {
            return null;
        }
    }

    /**
     * Parameters and StatisticsHelper are refreshed on every call. The alarms, cache loads and
     * billing connection run only on the first call, because initialized is set before them and
     * checked on re-entry.
     */
    @SuppressWarnings("WeakerAccess")
    synchronized void init(final InitParams params) {
        ProductInfo productInfo = params.productInfo;
        dataStore.setProductInfo(productInfo);

        dataStore.setSubsSkus(params.subsSkus);
        dataStore.setInAppSkus(params.inAppSkus);
        this.switchOpen = params.switchOpen;
        this.productKey = params.productKey;
        this.channelId = params.channelId;

        StatisticsHelper.init(appContext);

        if (isInitialized()) {
            // Already init
            SubscribeLog.infoWithDetail("Sdk already init, ignore this time, but params will be updated! ", params.toString());
            return;
        }

        initialized = true;
        SubscribeLog.infoWithDetail("Sdk init... ", params.toString());

        SubscribeLog.info("init refresh - Ab cache");
        // Loads the A/B and splash caches once now. Alarm 1 below reloads them every 8 * 3600000 =
        // 28,800,000 ms (8 h), with the first repeat after 8 h.
        new AbCacheLoader(appContext).load();

        new SplashCacheLoader(appContext).load();

        // 启动定时任务
        CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
                .cancelAarm(1);
        CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
                .alarmRepeat(1, 8 * 3600000, 8 * 3600000, true, new CustomAlarm.OnAlarmListener() {
                    @Override
                    public void onAlarm(int i) {
                        SubscribeLog.info("onAlarm - Ab cache");
                        new AbCacheLoader(appContext).load();
                        new SplashCacheLoader(appContext).load();
                    }
                });

        // Connects billing before alarm 2 is registered, because that alarm's listener calls
        // billingClient.queryPurchases directly.
        connectBilling(appContext, productKey, null);
        ServiceStarter.start(appContext);
        // Alarm 2 queries purchases every 8 h. Its results reach onQueryPurchasesFinished in
        // connectBilling, which reports them as stats.
        CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
                .cancelAarm(2);
        CustomAlarmManager.getInstance(appContext).getAlarm("SubscribeSdk")
                .alarmRepeat(2, 8 * 3600000, 8 * 3600000, true, new CustomAlarm.OnAlarmListener() {
                    @Override
                    public void onAlarm(int i) {
                        SubscribeLog.info("onAlarm - query order");
                        billingClient.queryPurchases();
                    }
                });
        SubscribeLog.info("Sdk init finish");

    }

    /**
     * Replaces the static stat listener and the purchase callback, creates a new BillingClient,
     * and re-uploads every stored purchase record. onButtonClick, when not null, runs once billing
     * setup finishes; querySkuTypes uses it to delay its queries until then.
     */
    private void connectBilling(final Context context, String key, final Runnable onButtonClick) {
        // Forwards each purchase start, success and cancel event unchanged to StatReporter.
        BillingClient.setStatListener(new StatListener() {
            @Override
            public void onPurchaseStart(Context context, String skuId, String classify, String isInAppPurchases) {

                StatReporter.uploadPurchaseStart(context, skuId, classify, isInAppPurchases);
            }

            @Override
            public void onPurchaseSuccess(Context context, String skuId, String classify, String isInAppPurchases) {

                StatReporter.uploadPurchaseSuccess(context, skuId, classify, isInAppPurchases);
            }

            @Override
            public void onPurchaseCancel(Context context, String skuId, String classify, String isInAppPurchases) {

                StatReporter.uploadPurchaseCancel(context, skuId, classify, isInAppPurchases);
            }
        });

        billingClient = new BillingClient(context, key, new BillingCallbacks.PurchaseListener() {

            @Override
            public void onPurchasesUpdated(PurchaseResult purchaseResult) {
                SubscribeLog.info("onPurchasesUpdated");
            }

            @Override
            public void onBillingClientSetupFinished() {
                SubscribeLog.info("onBillingClientSetupFinished");

                if (onButtonClick != null) {
                    onButtonClick.run();
                }
            }

            // Makes two passes. First it reports each returned purchase whose SKU type is known.
            // Then it reports each id in skuIds that none of the purchases matches.
            @Override
            public void onQueryPurchasesFinished(PurchaseResult purchaseResult) {
                SubscribeLog.info("onQueryPurchasesFinished");

                // 上报查询到的订单
                if (purchaseResult.getPurchases() != null) {
                    for (PurchaseItem purchaseItem : purchaseResult.getPurchases()) {
                        // getSkuTypeByCache returns "" until querySkuTypes has filled skuTypeMap,
                        // and purchases with an unknown type are skipped here.
                        String skuType = getSkuTypeByCache(purchaseItem.getSku());
                        if (!skuType.equals("")) {
                            // Found purchases send "1" as the first code. The second code is "2"
                            // when the purchase is not acknowledged and "1" when it is.
                            if (!purchaseItem.isAcknowledged()) {
                                StatisticsHelper.uploadPurchaseStat(context, "1", "2", purchaseItem.getSku(), purchaseItem.getOrderId(), skuType);
                            } else {
                                StatisticsHelper.uploadPurchaseStat(context, "1", "1", purchaseItem.getSku(), purchaseItem.getOrderId(), skuType);
                            }
                        }
                    }
                }

                // 与Sku列表比对，未查询到的Sku上报
                for (String s : skuIds) {
                    boolean hasSku = false;
                    if (purchaseResult.getPurchases() != null) {
                        for (PurchaseItem purchaseItem : purchaseResult.getPurchases()) {
                            if (s.equals(purchaseItem.getSku())) {
                                hasSku = true;
                                break;
                            }
                        }
                    }
                    if (!hasSku) {
                        StatisticsHelper.uploadPurchaseStat(context, "2", "2", s, null, getSkuTypeByCache(s));
                    }
                }
            }

        });

        // 5秒内只处理第一次回调
        BillingClient.setPurchasesCallback(new PurchasesCallback() {
            @Override
            public void onPurchasesSucceed(List<PurchaseItem> purchasesList) {
                // Example: a callback at t=0 is handled, one at t=3000 ms is ignored, and one at
                // t=5000 ms is handled. A null or empty list is ignored and does not move
                // lastBillingTime.
                if ((System.currentTimeMillis() - lastBillingTime) >= 5000 && purchasesList != null && purchasesList.size() > 0) {
                    lastBillingTime = System.currentTimeMillis();
                    SubscribeLog.info("BillingSucceed billingCallback purchasesList size:" + purchasesList.size());
                    // 插入订阅数据到本地数据库
                    for (PurchaseItem purchaseItem : purchasesList) {
                        // Each purchase becomes a record tagged with the channelId from init. It
                        // is inserted into the database before upload, so the startup loop at the
                        // end of connectBilling can upload it again on a later connection.
                        PurchaseRecord record = new PurchaseRecord();
                        record.setOrderId(purchaseItem.getOrderId());
                        record.setPurchaseToken(purchaseItem.getPurchaseToken());
                        record.setPurchaseTime(purchaseItem.getPurchaseTime());
                        record.setSku(purchaseItem.getSku());
                        record.setChannel(channelId);
                        PurchaseDbManager.getInstance(context).insert(record);

                        // 发送服务器接口上传数据
                        RecordUploader uploader = new RecordUploader(appContext);
                        uploader.upload(record);
                        SubscribeLog.info("BillingSucceed startSubscribeInfoUpload purchase infos:" + purchaseItem.toString());
                    }
                }
            }
        });

        // 启动数据库中全部的数据上报
        List<PurchaseRecord> list = PurchaseDbManager.getInstance(context).queryAll();
        SubscribeLog.info("SubscribeDaoManager queryAll list size:" + list.size());
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RecordUploader uploader = new RecordUploader(appContext);
                uploader.upload(list.get(i));
                SubscribeLog.info("SubscribeDaoManager queryAll list item id:" + list.get(i).getOrderId());
            }
        }
    }

    /**
     * Validates params, picks the config source, finds the scene, checks its switch and, when not
     * offline, checks for splash text. It returns null on any failure. The error listener is
     * called in most failure cases, but when params or its errorListener is null only a log line
     * is written.
     */
    private ConfigManager.ConfigBean loadSubscribeConfig(final Context context, SubscribeParams params, boolean updateData) {
        if (params == null || params.errorListener == null) {
            SubscribeLog.debug("SubscribeParams & iSubscribe needs to be settings");
            return null;
        }

        if (!isInitialized()) {
            SubscribeLog.info("Sdk not init, please init first!");
            params.errorListener.onError(new SubscribeError(BillingResultCode.SDK_NOT_INIT));
            return null;
        }

        if (params.scene == null) {
            params.errorListener.onError(new SubscribeError(BillingResultCode.INVALID_PARAM));
            return null;
        }

        SubscribeLog.debug("SubscribeParams Scene -> " + String.valueOf(params.scene.getId()));

        com.cs.bd.subscribe.SubscribeManager.getInstance(appContext).getDataStore();
        SharedPreferences sh = MPSPImpl.getSharedPreferences(appContext, "subscribeSdkCfg",
                Context.MODE_PRIVATE);
        // Example: a last A/B request 8 h ago gives 28,800,000 > 28,200,000 (7 h 50 min), so
        // isNeedEdge is true. A missing key reads as 0, which also counts as stale.
        long mLastUpdateTime = sh.getLong("SAbBean610_last_req_time", 0L);
        boolean isNeedEdge = System.currentTimeMillis() - mLastUpdateTime > 28200000L;
        //闪屏资源刷新间隔时间节点
        long mLastUpdateSplashTime = sh.getLong("SplashResourses_last_request_time", 0L);
        // Splash data counts as timed out after the same 28,200,000 ms or when no
        // SplashResourceStore exists. In offline mode it is forced to false.
        boolean isSplashTimeout = System.currentTimeMillis() - mLastUpdateSplashTime
                > 28200000L || SplashResourceStore.getInstance(appContext) == null; //是否启用离线模式
        if (sOfflineMode) {
            isSplashTimeout = false;
        }
        SubscribeLog.debug("SubscribeParams configStrategy -> " + String.valueOf(params.dataSource));
        // && binds tighter than ||. The online branch needs all of: a dataSource other than
        // LocalData, sEnableOnlineConfig false, (non-empty configs and a non-zero style flag) or
        // fresh A/B data, and no splash timeout. That branch only requests background updates and
        // then uses what ConfigManager and SplashResourceStore already hold.
        if (params.dataSource != SubscribeParams.DataSource.LocalData && !sEnableOnlineConfig
                && (ConfigManager.getInstance(context).getConfigs().size() != 0 && ConfigManager.getInstance(context).getStyleFlag() != 0 || !isNeedEdge) &&
                !isSplashTimeout
                ) {
            SubscribeLog.info("use online configs.");
            ConfigManager.requestUpdate(context);
            SplashResourceStore.requestUpdate(context);
        } else {
            SubscribeLog.info("use local configs.");
            PrefsHelper prefsHelper;
            String sharedPreferencesName = "";
            try {
                // The default asset is "SubscribeAb.json". A custom abTestFile replaces it only if
                // opening it succeeds, and the open here serves only as that check.
                String abTestResFileName = "SubscribeAb.json";
                if (params.abTestFile != null && !params.abTestFile.isEmpty()) {
                    try {
                        appContext.getAssets().open(params.abTestFile);
                        abTestResFileName = params.abTestFile;
                    } catch (IOException e) {
                        e.printStackTrace();
                        SubscribeLog.debug("Can't found local AbTestConfigs's file -> " + params.abTestFile);
                    }
                }
                SubscribeLog.info("abTestResFileName -> " + abTestResFileName);
                // sharedPreferencesName only gathers the tried file names for the IOException log
                // message.
                sharedPreferencesName += abTestResFileName;

                // The whole asset is read into a buffer sized by available() and decoded as UTF-8.
                InputStream mSource = appContext.getAssets().open(abTestResFileName);
                int mSize = mSource.available();
                byte[] mBuffer = new byte[mSize];
                mSource.read(mBuffer);
                String AbtestData = new String(mBuffer, "utf8");
                String splashResourceName = "";
                prefsHelper = new PrefsHelper(appContext);
                // The splash file name defaults to the value stored under "splash_resources_name",
                // and params.splashResFile overrides it only if that asset opens.
                splashResourceName = prefsHelper.getString("splash_resources_name");
                if (params.splashResFile != null && !params.splashResFile.isEmpty()) {
                    try {
                        appContext.getAssets().open(params.splashResFile);
                        splashResourceName = params.splashResFile;
                    } catch (IOException e) {
                        e.printStackTrace();
                        SubscribeLog.debug("Can't found local SplashResourcesLocal's file -> " + params.splashResFile);
                    }
                }
                SubscribeLog.info("splashResFileName -> " + splashResourceName);

                sharedPreferencesName += "& " + splashResourceName;
                mSource = appContext.getAssets().open(splashResourceName);
                mSize = mSource.available();
                mBuffer = new byte[mSize];
                mSource.read(mBuffer);
                String splashData = new String(mBuffer, "utf8");

                // Both files are read before either store loads, so an IO failure leaves both
                // stores untouched by this call. A JSON error in the splash file is thrown only
                // after the A/B config has already been loaded.
                ConfigManager.loadFromJson(appContext, new JSONObject(AbtestData), true);
                SplashResourceStore.loadFromJson(appContext, new JSONObject(splashData), true);
            } catch (IOException e) {
                e.printStackTrace();
                SubscribeLog.debug("Can't found local configs's file -> " + sharedPreferencesName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Refreshed from ConfigManager whichever branch ran, so later steps see the current flag.
        sCustomStyleFlag = String.valueOf(ConfigManager.getInstance(appContext).getStyleFlag());

        // When the scene is missing, an OnlineDataAndLocalData request with a non-zero style flag
        // retries through showSubscribePage with LocalData. Any other request reports
        // CUSTOM_SENCE_CONFIG_NOT_FOUND and, if updateData is set, sends scene stat "3".
        final ConfigManager.ConfigBean configBean = findSceneById(context, params.scene.getId());
        if (configBean == null) {
            if (params.dataSource == SubscribeParams.DataSource.OnlineDataAndLocalData && !sCustomStyleFlag.equals("0")) {
                params.dataSource = SubscribeParams.DataSource.LocalData;
                showSubscribePage(context, params);
                return null;
            } else {
                SubscribeLog.debug("Custom Scene illegal.");
                params.errorListener.onError(new SubscribeError(BillingResultCode.CUSTOM_SENCE_CONFIG_NOT_FOUND));

                if (updateData) {
                    // The scene key is the id plus "_tag" when a tag is set. Example: id 5 and tag
                    // "home" give "5_home"; id 5 with no tag gives "5".
                    StatisticsHelper.uploadSceneStat(context, "3", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                            "",
                            sCustomStyleFlag, "");
                }
            }
            return null;
        } else if (!configBean.isSwitchOpen()) {
            SubscribeLog.debug("Subscribe Switch is close.");
            params.errorListener.onError(new SubscribeError(BillingResultCode.SUBSCRIBE_SWITCH_IS_COLOSE));

            if (configBean.getCustomStyle() != 0) {
                if (updateData) {
                    StatisticsHelper.uploadSceneStat(context, "2", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                            "2." + configBean.getCustomStyle(),
                            sCustomStyleFlag, "");
                }
            } else {
                if (updateData) {
                    StatisticsHelper.uploadSceneStat(context, "2", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                            "1." + configBean.getOfficialStyle(),
                            sCustomStyleFlag, "");
                }
            }
            return null;
        } else {
            // When not offline, at least one item's resourceId must map to a splash resource.
            // Otherwise the request is retried through showSubscribePage with LocalData, and null
            // is returned to the caller.
            if (!sOfflineMode) {
                //判断当前场景是否有可用的文本资源
                HashMap<String, SplashResourceStore.SplashResource> splashResourceMap = SplashResourceStore.getInstance(context).getResources();
                List<ConfigManager.ConfigItem> configItemList = configBean.getItems();
                SplashResourceStore.SplashResource splashResource = null;
                for (ConfigManager.ConfigItem item : configItemList) {
                    String itemName = String.valueOf(item.getResourceId());
                    splashResource = splashResourceMap.get(itemName);
                    if (splashResource != null) {
                        break;
                    }
                }
                if (splashResource == null) {
                    SubscribeLog.debug("this Scene can't find any SplashResources");
                    params.dataSource = SubscribeParams.DataSource.LocalData;
                    showSubscribePage(context, params);
                    return null;
                }
            }

            return configBean;
        }
    }

    /**
     * Merges the scene config with splash resources into page data. Missing inputs return null
     * with error and stat "4", or return null directly at the early returns inside the build. An
     * empty item list after filtering returns null with stat "5" and no error callback.
     */
    private SubscribeData buildClientConfig(final Context context, final ConfigManager.ConfigBean configBean, int[] supportTypes, SubscribeParams params, boolean updateData) {
        SubscribeData subscribeData = null;
        if ((SplashResourceStore.getInstance(context) != null || sOfflineMode)) {
            List<ConfigManager.ConfigItem> trueConfigs = configBean.getItems();
            if (trueConfigs.size() > 0) {
                subscribeData = new SubscribeData();

                // Default style is marked only when the style flag string is exactly "0".
                subscribeData.setDefaultStyle(sCustomStyleFlag.equals("0"));

                subscribeData.setStyleMode(configBean.getStyleMode());
                subscribeData.setDefaultPriceType(configBean.getDefaultPriceType());
                subscribeData.setCloseMode(configBean.getCloseMode());

                subscribeData.setCloseDelay(configBean.getCloseDelay());
                subscribeData.setShowMode(configBean.getShowMode());
                subscribeData.setRetainMode(configBean.getRetainMode());
                subscribeData.setRetainType(configBean.getRetainType());
                if (!sOfflineMode) {
                    if (SplashResourceStore.getInstance(context) != null) {
                        HashMap<String, SplashResourceStore.SplashResource> splashResourceHashMap = SplashResourceStore.getInstance(context).getResources();
                        SplashResourceStore.SplashResource tTrueSplashResource = null;
                        // When a default price type is set, the resource of the first item with
                        // that type is chosen, and it may be null. The fallback below then takes
                        // the first item that has any resource.
                        if (configBean.getDefaultPriceType() != 0) {
                            for (ConfigManager.ConfigItem item : trueConfigs) {
                                if (item.getType() == configBean.getDefaultPriceType()) {
                                    tTrueSplashResource = splashResourceHashMap.get(String.valueOf(item.getResourceId()));
                                    break;
                                }
                            }
                            SubscribeLog.info("can find default Price Res");
                        }
                        // Example: items with resource ids 11 and 12, where the default type
                        // matches item 12 but no resource 12 exists. The page text then comes from
                        // resource 11, if that one exists.
                        if (tTrueSplashResource == null) {
                            for (ConfigManager.ConfigItem item : trueConfigs) {
                                tTrueSplashResource = splashResourceHashMap.get(String.valueOf(item.getResourceId()));
                                if (tTrueSplashResource != null) {
                                    break;
                                }
                            }
                        }
                        // Returns null at once, skipping the error and stat block at the end of
                        // this method.
                        if (tTrueSplashResource == null) {
                            return null;
                        }
                        // "<br>" becomes a newline in title, subtitle, description and content,
                        // but not in the button text. A description equal to the literal "null"
                        // becomes "".
                        subscribeData.setTitle(tTrueSplashResource.getTitle().replaceAll("<br>", "\n"));
                        subscribeData.setSubtitle(tTrueSplashResource.getSubtitle().replaceAll("<br>", "\n"));
                        subscribeData.setButtonText(tTrueSplashResource.getButtonText());
                        subscribeData.setDescription(tTrueSplashResource.getDescription().equals("null") ? "" : tTrueSplashResource.getDescription().replaceAll("<br>", "\n"));
                        subscribeData.setButtonColor(tTrueSplashResource.getButtonColor());
                        subscribeData.setContent(tTrueSplashResource.getContent().replaceAll("<br>", "\n"));
                        subscribeData.setImageUrl(tTrueSplashResource.getImageUrl());

                        // imageUrl is always copied, but imagePath is set only when the URL is
                        // non-empty, is not "null", and its local file already exists.
                        if (!tTrueSplashResource.getImageUrl().isEmpty() && !tTrueSplashResource.getImageUrl().equals("null")) {
                            //获取本地图片,可能不存在
                            String fileName = ResourcePathHelper.getLocalPath(context, tTrueSplashResource.getImageUrl());
                            if (FileUtil.isFileExist(fileName)) {
                                subscribeData.setImagePath(fileName);
                            }
                        }
                    } else {
                        return null;
                    }
                } else {
                    // In offline mode every text field is blank, because no splash resource is
                    // consulted.
                    subscribeData.setTitle("");
                    subscribeData.setSubtitle("");
                    subscribeData.setButtonText("");
                    subscribeData.setDescription("");

                    subscribeData.setButtonColor("");
                    subscribeData.setContent("");
                    subscribeData.setImageUrl("");
                }

                List<SubscribeData.SubscribeItem> subscribeItems = new ArrayList<>();
                // Online, items without their own splash resource are skipped. Offline, every item
                // is kept with empty price text.
                for (ConfigManager.ConfigItem item : trueConfigs) {
                    SubscribeData.SubscribeItem subscribeItem = new SubscribeData.SubscribeItem();
                    if (!sOfflineMode) {
                        if (SplashResourceStore.getInstance(context) != null) {
                            SplashResourceStore.SplashResource itemResource = SplashResourceStore.getInstance(context).getResources().get(String.valueOf(item.getResourceId()));
                            if (itemResource == null) {
                                continue;
                            }
                            subscribeItem.setPriceText(itemResource.getPriceText());
                            subscribeItem.setPriceDesc(itemResource.getPriceDesc());
                        } else {
                            return null;
                        }
                    } else {
                        subscribeItem.setPriceText("");
                        subscribeItem.setPriceDesc("");
                    }
                    subscribeItem.setLabel(item.getLabel());
                    subscribeItem.setSkuId(item.getSkuId());
                    subscribeItem.setType(item.getType());
                    subscribeItem.setOrder(item.getOrder());

                    // Null supportTypes keeps every item. Otherwise an item is kept only if its
                    // type is in the array. Example: supportTypes {1,3} and item types 1, 2, 3
                    // keep the items of type 1 and 3.
                    if (null == supportTypes) {
                        subscribeItems.add(subscribeItem);
                        continue;
                    }
                    for (int type : supportTypes) {
                        if (subscribeItem.getType() == type) {
                            subscribeItems.add(subscribeItem);
                        }
                    }
                }
                subscribeData.setItems(subscribeItems);
            }
        }

        // 返回值处理
        if (subscribeData == null) {
            SubscribeLog.debug("Subscribe Data is null.");
            params.errorListener.onError(new SubscribeError(BillingResultCode.SUBSCRIBE_DATA_IS_NULL));

            if (configBean.getCustomStyle() != 0) {
                if (updateData) {
                    StatisticsHelper.uploadSceneStat(context, "4", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                            "2." + configBean.getCustomStyle(),
                            sCustomStyleFlag, "");
                }
            } else {
                if (updateData) {
                    StatisticsHelper.uploadSceneStat(context, "4", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                            "1." + configBean.getOfficialStyle(),
                            sCustomStyleFlag, "");
                }
            }
        } else {
            // No items survived the filter. It sends scene stat "5" if updateData is set, and
            // returns null without calling the error listener.
            if (subscribeData.getItems().size() == 0) {
                SubscribeLog.debug("not have support subscribe item.");

                if (configBean.getCustomStyle() != 0) {
                    if (updateData) {
                        StatisticsHelper.uploadSceneStat(context, "5", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                                "2." + configBean.getCustomStyle(),
                                sCustomStyleFlag, "");
                    }
                } else {
                    if (updateData) {
                        StatisticsHelper.uploadSceneStat(context, "5", "" + params.scene.getId() + (params.scene.getTag() == null ? "" : "_" + params.scene.getTag()),
                                "1." + configBean.getOfficialStyle(),
                                sCustomStyleFlag, "");
                    }
                }
                return null;
            }
        }

        return subscribeData;
    }

    /**
     * Returns the first config whose scene id matches, so a later duplicate id is never used.
     * Returns null when nothing matches.
     */
    private ConfigManager.ConfigBean findSceneById(Context context, int sceneId) {
        for (ConfigManager.ConfigBean config : ConfigManager.getInstance(context).getConfigs()) {
            if (sceneId == config.getSceneId()) {
                return config;
            }
        }
        return null;
    }

    /**
     * Maps SKU id to "subs" or "inapp". It is cleared and filled asynchronously by querySkuTypes
     * and read by getSkuTypeByCache.
     */
    private static final HashMap<String, String> skuTypeMap = new HashMap<>();

    /**
     * Clears the map at once, so lookups return "" until the query callbacks arrive. A SKU
     * returned by both queries keeps whichever callback writes last.
     */
    public void querySkuTypes(final List<String> skus) {
        skuTypeMap.clear();
        final Runnable queryTask = new Runnable() {
            @Override
            public void run() {
                billingClient.querySkuDetails("subs", skus, new BillingCallbacks.PriceQueryCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResultCode result, List<GpProductDetails> details) {
                        if (result != BillingResultCode.OK) {
                            SubscribeLog.debug("Unsuccessful query for type: subs. Error code: " + result);
                        } else if (details != null && details.size() > 0) {
                            for (int i = 0; i < details.size(); i++) {
                                GpProductDetails detail = details.get(i);
                                skuTypeMap.put(detail.getSku(), "subs");
                            }
                        }
                    }
                });

                billingClient.querySkuDetails("inapp", skus, new BillingCallbacks.PriceQueryCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResultCode result, List<GpProductDetails> details) {
                        if (result != BillingResultCode.OK) {
                            SubscribeLog.debug("Unsuccessful query for type: inapp. Error code: " + result);
                        } else if (details != null && details.size() > 0) {
                            for (int i = 0; i < details.size(); i++) {
                                GpProductDetails detail = details.get(i);
                                skuTypeMap.put(detail.getSku(), "inapp");
                            }
                        }

                    }
                });
            }
        };

        // Without a client, the queries are delayed until billing setup finishes, by way of
        // connectBilling's onButtonClick. Before init, nothing is queried and the map stays empty.
        if (null != billingClient) {
            queryTask.run();
        } else {
            if (isInitialized()) {
                connectBilling(appContext, productKey, queryTask);
            }
        }
    }

    /**
     * Gathers the distinct SKU ids of all scenes in first-seen order and queries their types only
     * when there is at least one. Example: scenes [a,b] and [b,c] give [a,b,c].
     */
    public void parseSkuTypes() {

        List<String> querySkuList = new ArrayList<>();
        final List<ConfigManager.ConfigBean> configBeanList = ConfigManager.getInstance(appContext).getConfigs();
        for (ConfigManager.ConfigBean configBean : configBeanList) {
            final List<ConfigManager.ConfigItem> trueConfigs = configBean.getItems();
            for (ConfigManager.ConfigItem item : trueConfigs) {
                boolean hasSku = false;
                for (String s : querySkuList) {
                    if (s.equals(item.getSkuId())) {
                        hasSku = true;
                        break;
                    }
                }
                if (!hasSku) {
                    querySkuList.add(item.getSkuId());
                }
            }
        }

        if (querySkuList.size() > 0) {
            SubscribeLog.info("parseSkuTypeMap: " + querySkuList.toString());
            querySkuTypes(querySkuList);
        }
    }

    /**
     * Translates the cached type: "subs" gives "1", "inapp" gives "2", and any other or missing
     * entry gives "".
     */
    public String getSkuTypeByCache(String skuId) {
        SubscribeLog.debug("getSkuTypeByCache ->" + skuId + " : " + skuTypeMap.toString());

        String skuType = "";
        if (null == skuTypeMap || skuTypeMap.isEmpty()) {
            return skuType;
        }

        if (skuTypeMap.containsKey(skuId)) {
            String type = skuTypeMap.get(skuId);
            if ("subs".equals(type)) {
                skuType = "1";
            } else if ("inapp".equals(type)) {
                skuType = "2";
            }
        }

        return skuType;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Returns a new anonymous CustomStyle that overrides nothing. It is passed to custom-style
     * listeners and to SubscribeResult.
     */
    private CustomStyle createEmptyStyle(Context context, ConfigManager.ConfigBean configBean, SubscribeData subscribeData) {
        return new CustomStyle() {
        };
    }

    /**
     * Returns the context itself if it is an Application. Otherwise it checks
     * getApplicationContext; if that is not an Application but is a ContextWrapper, it unwraps the
     * base context and repeats. It returns null when the chain reaches null or a context that is
     * not a wrapper.
     */
    public Application getApplication(Context context) {
        Context context1 = context;
        while (true) {
            if (context1 == null || context1 instanceof Application) {
                break;
            }
            Context applicationContext = context1.getApplicationContext();
            if (applicationContext instanceof Application) {
                return (Application) applicationContext;
            }
            if (applicationContext instanceof ContextWrapper) {
                context1 = ((ContextWrapper) applicationContext).getBaseContext();
            } else {
                return null;
            }
        }
        if (context1 instanceof Application) {
            return (Application) context1;
        }
        return null;
    }

    /**
     * Broadcasts the exit action through the application context. Nothing is sent when no
     * Application can be found.
     */
    public void sendExitBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.cs.bd.subscribe.activity.EXIT_APP");
        Application app = getApplication(context);
        if (app != null) {
            Context safeContext = app.getApplicationContext();
            safeContext.sendBroadcast(intent);
        }
    }

    /**
     * Runs only when the trimmed key matches one of the AdConfigStore item keys. For each non-zero
     * module id it gets or creates an AdHelper, and loads an ad when the helper has no AdWrapper
     * and isNeedLoad returns true. Empty items or module ids return early.
     */
    public void onActivityCreated(Context context, String strtAbKy) {
        SubscribeLog.verbose("************************ ");
        List<AdConfigStore.Item> items = AdConfigStore.getInstance(context).getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        SubscribeLog.debug("onActivityCreated ab634配置的集合大小-> " + items.size());
        // Removes duplicate keys before the lookup; both contains calls are linear scans.
        List<String> abKeys = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String tR = items.get(i).getKey();
            if (!abKeys.contains(tR)) {
                abKeys.add(tR);
            }
        }
        boolean isNeedEditH5 = abKeys.contains(strtAbKy.trim());
        SubscribeLog.debug("onActivityCreated 是否需要判断广告有无缓存-> " + isNeedEditH5);
        if (isNeedEditH5) {
            AdHelperManager adHelperManager = AdHelperManager.getInstance(context);
            Set<Integer> set = AdConfigStore.getInstance(context).getModuleIds();
            if (set == null || set.size() == 0) {
                return;
            }
            SubscribeLog.debug("广告模块ID集合大小:" + set.size());
            for (Integer integer : set) {
                int moduleId = integer.intValue();
                if (moduleId != 0) {
                    AdHelper helper = adHelperManager.getHelper(moduleId);
                    if (helper == null) {
                        helper = adHelperManager.createHelper(moduleId);
                    }
                    SubscribeLog.debug("helper-> " + helper + ";moduleId-->" + moduleId + ";helper.getAdWrapper()-->" + helper.getAdWrapper());
                    if (helper.getAdWrapper() == null) {
                        SubscribeLog.debug("onActivityCreated 当前广告无缓存需要请求并缓存广告 AdWrapper-->" + helper.getAdWrapper());
                        if (helper.isNeedLoad()) {
                            helper.loadAd();
                            SubscribeLog.debug("helper.loadAd() ");
                        }
                    } else {
                        SubscribeLog.debug("onActivityCreated 当前广告已有缓存 无须请求缓存！");
                    }
                }
            }
        }
    }
}
