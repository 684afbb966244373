// Stand-in for the maker's ad SDK (not served): loads no ad; every load ends with onAdFail on the main thread, and statistics calls only log.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

public class AdSdkApi {
    /**
     * The failure code of every load: no ad network is reachable.
     */
    public static final int ERROR_NO_AD = -1;
    private static final String TAG = "AdSdkApi";
    private static boolean logEnabled;
    private static boolean intelligentPreload = true;
    private static String googleAdvertisingId;

    public static void setEnableLog(boolean enabled) {
        logEnabled = enabled;
    }

    public static void initSDK(Context context, String processName, String userId, String goId, String netType, ClientParams params) {
        log("init for " + userId);
    }

    public static void setGoogleAdvertisingId(Context context, String id) {
        googleAdvertisingId = id;
    }

    public static void configIntelligentPreload(Context context, boolean enabled) {
        intelligentPreload = enabled;
    }

    /**
     * Whole days from installTime to now, counting the install day as day 1.
     */
    public static int calculateCDays(Context context, long installTime) {
        return (int) ((System.currentTimeMillis() - installTime) / (24L * 3600 * 1000)) + 1;
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        log("no ad for module " + params.virtualModuleId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                params.listener.onAdFail(ERROR_NO_AD);
            }
        });
    }

    public static void showAdvert(Context context, Object adInfo, String tabCategory, String remark) {
        log("show " + adInfo);
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String remark) {
        log("show statistic " + wrapper);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String remark) {
        log("click statistic " + wrapper);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
