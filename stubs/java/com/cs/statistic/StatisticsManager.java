// Stand-in for the maker's statistics SDK (not served): no statistics server is served, so records are written to logcat; the user id is the device's ANDROID_ID.
package com.cs.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.base.net.device.UserIdProvider;
import com.cs.statistic.beans.OptionBean;

public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    private static StatisticsManager instance;
    private static String productId;
    private static String channel;
    private boolean logEnabled;

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public static void initBasicInfo(String productId, String channel, String providerAuthority) {
        StatisticsManager.productId = productId;
        StatisticsManager.channel = channel;
    }

    public static void enableApplicationStateStatistic(Application application, Object config, Class<Activity>[] exemptActivities) {
    }

    public static String getUserId(Context context) {
        return UserIdProvider.getUserId(context);
    }

    /**
     * The statistics SDK has no advertising id source here.
     */
    public static String getGoogleAdID(Context context) {
        return "";
    }

    public void enableLog(boolean enabled) {
        logEnabled = enabled;
    }

    public void upLoadStaticData(String data) {
        record(data);
    }

    public void uploadStaticDataForOptions(int categoryId, int eventId, String data, OnInsertDBListener listener, OptionBean option) {
        listener.onBeforeInsertToDB();
        record(categoryId + "/" + eventId + ": " + data);
        listener.onInsertToDBFinish();
    }

    public void upLoadBasicInfoStaticData(String productId, String pushToken, boolean policyAccepted, boolean adsEnabled, String referrer, boolean vipPurchased, String device) {
        record(productId + "||" + pushToken + "||" + policyAccepted + "||" + adsEnabled + "||" + referrer + "||" + vipPurchased + "||" + device);
    }

    private void record(String data) {
        if (logEnabled) {
            Log.d(TAG, data);
        }
    }
}
