/*
 * Runs the app's one-time startup: crash reporting and the stored locale in every process, and the
 * full module set only in the main process. It also provides buy-channel setup, which HoroscopeApp
 * calls separately, and stopServices for teardown. initialize is synchronized and guarded by the
 * initialized flag. That lets HoroscopeApp and AppController each call it, possibly more than
 * once, while the work runs only once. stopServices does nothing until initialize has run.
 */
package com.zenritec.horoscope;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.base.firebasesdk.FirebaseSdk;
import com.base.sdk.BaseSdk;
import com.crashlytics.android.Crashlytics;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.data.model.ChannelInfo;
import com.cs.bd.commerce.core.CommerceManager;
import com.cs.bd.daemon.DaemonClient;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.update.AbsClientParams;
import com.zenritec.horoscope.activity.premium.PremiumDialogEngine;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.firebase.FirebasePredictions;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.service.DataJobService;
import com.zenritec.horoscope.engine.service.DataService;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class AppInitializer {

    private static final class AppInitializerHolder {
        private static final AppInitializer instance = new AppInitializer();
    }

    private Application appContext;

    public static AppInitializer getInstance() {
        return AppInitializerHolder.instance;
    }

    private boolean initialized;

    private AppInitializer() {
        // Reads the application from HoroscopeApp, so getInstance must not be called before
        // HoroscopeApp.onCreate sets it, or appContext stays null.
        appContext = HoroscopeApp.getInstance();
    }

    public void initBuyChannel() {
        if (NetworkUtils.isDebugMode(appContext)) {
            BuyChannelApi.setDebugMode();
        }
        // Passes true when the CommerceManager status equals 0.
        BuyChannelApi.init(CommerceManager.getInstance().getStatus() == 0, appContext);
        StatisticsUploader.init(appContext);
    }

    public synchronized void initialize() {
        if(initialized) return;
        // The flag is set before any work, so later calls return at once even if a step below
        // throws.
        initialized = true;
        initCrashReporting();
        LanguageManager.applyStoredLocale(appContext);
        // Other processes of the same app get crash reporting and locale but skip the core
        // modules.
        if (isMainProcess()) {
            initCoreModules();
        }
        // Runs after the core modules. It copies each DyManager plugin entry into Crashlytics as a
        // string key and records the debug flag.
        setCrashlyticsKeys();
    }

    public void stopServices() {
        if(!initialized) return;
        DaemonClient.getInstance().setEnabled(appContext, false);
        AdSdkApi.configIntelligentPreload(appContext, false);
    }

    private void initCrashReporting() {
        Fabric.with(appContext, new Crashlytics());
    }

    private void setCrashlyticsKeys() {
        Map<String, String> pluginInfos = DyManager.getPluginInfosMsg(HoroscopeApp.getInstance());
        for (Map.Entry<String, String> entry : pluginInfos.entrySet()) {
            Crashlytics.setString(entry.getKey(), entry.getValue());
        }
        Crashlytics.setBool("Debug", NetworkUtils.isDebugMode(appContext));
    }

    private boolean isMainProcess() {
        // The main process is the one whose process name equals the package name.
        return appContext.getPackageName().equals(DeviceUtils.getCurrentProcessName(appContext));
    }

    private void initCoreModules() {
        FaceLog.init(appContext);
        StatisticsUploader.enableDebugLog();

        // The install record is updated before the data service starts and before
        // setupDyManagerParams, which reads the install time.
        UserInstallInfo.getInstance().updateInstallRecord();

        startDataService();

        PaySdkManager.getInstance().init(appContext);

        SkuPriceManager.getInstance().warmUp();

        AdManager.getInstance().init(appContext);

        setupDyManagerParams();

        StatisticsUploader.getInstance().scheduleUpload();

        StatisticsUploader.getInstance().uploadDeviceInfo(appContext);

        initFirebase();

        initBaseSdk();

        AccountManager.init(appContext);

        DeviceUtils.initialize();

        PremiumDialogEngine.registerLifecycleCallbacks();
    }

    private void startDataService() {
        Intent intent = new Intent(appContext, DataService.class);
        try {
            // From API 26, background startService can throw IllegalStateException, so those
            // devices schedule a periodic job instead. The catch covers failures on either path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleDataJob();
            } else {
                appContext.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleDataJob() {
        // Only the job path loads the AB-test and base config data directly at this point before
        // scheduling the recurring job.
        HoroscopeRepository.getInstance().loadAbTestData();
        HoroscopeRepository.getInstance().loadBaseConfigData();
        // every 8 hours
        scheduleJob(273, 1000 * 60 * 60 * 8);
    }

    private void scheduleJob(int id, int period) {
        ComponentName serviceName = new ComponentName(appContext, DataJobService.class);

        JobInfo info = new JobInfo.Builder(id, serviceName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setPeriodic(period)
                .build();
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }

    private void setupDyManagerParams() {
        // Client parameters for DyManager: cid from NetworkUtils, a fixed entrance id "1", the
        // recorded install time, and an upgrade flag taken from AB-test membership "w".
        AbsClientParams params = new AbsClientParams() {


            @Override
            public String getCid() {
                return NetworkUtils.getCid(appContext);
            }

            @Override
            public String getEntranceId() {
                return "1";
            }

            @Override
            public long getInstalledTime() {
            
            	return UserInstallInfo.getInstance().getInstallTime();
            }

            @Override
            public boolean getIsUpgrade() {
                return ABTest.getInstance().isTestUser("w");
            }
        };
        ChannelInfo channelInfo = BuyChannelApi.getChannelInfo(appContext);
        // The channel's user type is passed as its decimal string.
        params.setUserFrom(channelInfo.getChannel(), String.valueOf(channelInfo.getUserType()));
        DyManager.getInstance(appContext).setClientParams(params);
    }

    private void initFirebase() {
        // Firebase setup failures are only printed. FirebasePredictions starts either way.
        try {
            FirebaseSdk.setDebug(FaceLog.isEnabled());
            FirebaseSdk.setChannel(NetworkUtils.getChannel(appContext));
            FirebaseSdk.init(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirebasePredictions.getInstance().start();
    }

    private void initBaseSdk() {
        BaseSdk.init(appContext, NetworkUtils.getChannel(appContext));
        // Logging is switched off right after init.
        BaseSdk.setLogEnabled(false);
    }

}
