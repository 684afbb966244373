/*
 * Application subclass that holds the static application reference the other singletons read.
 * onCreate wires startup in order: components, stats, the commerce SDK, EventBus, and buy channel.
 * Full initialization then runs at once for new users, or later when the commerce state turns
 * non-blocking. It also fetches deferred Facebook app links, registers the notification receiver,
 * reapplies the stored locale on configuration changes, and lazily builds one shared media cache.
 */
package com.zenritec.horoscope;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.v4.text.TextUtilsCompat;

import com.cs.bd.commerce.api.CommerceApi;
import com.facebook.applinks.AppLinkData;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.zenritec.horoscope.engine.daemon.DaemonHelper;
import com.zenritec.horoscope.engine.deeplink.DeepLinkUtils;
import com.zenritec.horoscope.engine.installer.ComponentInstaller;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.engine.notification.NotificationReceiver;

import java.io.File;
import java.util.Locale;

public class HoroscopeApp extends Application {

    private static Application currentApp;
    private static Cache mediaCache;


    @Override
    public void onCreate() {
        super.onCreate();

        if(shouldSkipStartup()) return;

        // Must be set before the AppController and AppInitializer calls below, since both read it
        // through getInstance.
        currentApp = this;

        installComponents();

        StatsHelper.recordProcessStart();

        AppController.getInstance().initAdSdk();

        AppController.getInstance().registerEventBus();

        AppInitializer.getInstance().initBuyChannel();

        // New users initialize now, and everyone else waits for the listener. If both paths fire,
        // the once-only guard in initialize absorbs the second call.
        if (AppController.getInstance().hasFewLaunches()) {
            AppInitializer.getInstance().initialize();
        }

        AppController.getInstance().addAdListener(new CommerceApi.StateListener() {
            @Override
            public void onStateChanged(boolean blocking) {
                // A false blocking state is what triggers initialization.
                if (!blocking) {
                    AppInitializer.getInstance().initialize();
                }
            }
        });

        // fetch deferred Facebook app link data.
        final long startTime = System.currentTimeMillis();
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData result) {
                // The two deeplink events are uploaded only when there is a target URI and
                // captureCampaign accepts it.
                if (result != null && result.getTargetUri() != null) {
                    String appLinkUrl = DeepLinkUtils.getAppLinkUrl(result);
                    if (DeepLinkUtils.captureCampaign(result.getTargetUri())) {
                        StatisticsUploader.getInstance().newBuilder("t000_deeplink_time")
                                .setValue(String.valueOf((System.currentTimeMillis() - startTime) / 1000)).upload();
                        StatisticsUploader.getInstance().newBuilder("t000_deeplink_link")
                                .setValue(appLinkUrl).upload();
                    }
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_CLICKED");
        filter.addAction("faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_DAILY_HOROSCOPE_PUSH");
        filter.addAction("faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_TOMORROW_HOROSCOPE_PUSH");
        // Registered at runtime on the Application, so the receiver handles these three actions
        // for the life of the process.
        registerReceiver(new NotificationReceiver(), filter);

    }

    public static boolean isRtl() {
        // 1 is the RTL layout-direction value, taken from the default locale.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    private void installComponents() {
    	new ComponentInstaller().install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before any class from a secondary dex loads.
        // DaemonHelper gets the base context because onCreate has not run yet.
        super.attachBaseContext(base);
        MultiDex.install(this);
        DaemonHelper.init(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        // The stored locale is written into the new configuration after the framework has handled
        // it.
        LanguageManager.applyStoredLocaleToConfig(newConfig);
    }

    public static Application getInstance() {
        // Returns null until onCreate has assigned it.
        return currentApp;
    }

    public static Context getAppContext() {
        return currentApp;
    }



    private boolean shouldSkipStartup() {
    	// Always false, so onCreate never returns early.
    	return false;
    }

    /**
     * synchronized, so only one SimpleCache is ever created for the exo_media folder. The LRU
     * evictor caps it at 200*1024*1024 = 209,715,200 bytes.
     */
    public static synchronized Cache getMediaCache(){
        if(mediaCache == null){
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(200*1024*1024);
            mediaCache = new SimpleCache(new File(getInstance().getCacheDir(),"exo_media"),evictor);
        }
        return mediaCache;
    }
}
