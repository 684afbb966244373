/*
 * Static helpers over shared static state. isFastClick keeps the time of its last call. The
 * page-duration calls add foreground time to useDuration until recordBackPress or onAppExit
 * uploads it as one statistics event and resets it. The other methods read build, package and
 * configuration facts from the application instance, or open external pages with intents that
 * carry FLAG_ACTIVITY_NEW_TASK.
 */
package com.zenritec.horoscope.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.internal.AttributionIdentifiers;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

import java.util.Calendar;
import java.util.List;

/**
 * Device and app facts, click throttling and the time spent in the app.
 */
public class DeviceUtils {
    private static long lastClickTime;
    // foreground milliseconds since the last upload
    private static long useDuration;

    /**
     * Drops any time counted so far without uploading it.
     */
    public static void initialize() {
        useDuration = 0;
    }

    /**
     * True when the previous call came less than 500 ms ago.
     */
    public static boolean isFastClick() {
        // elapsedRealtime is not moved by wall-clock changes. The stored time is updated on every
        // call, so taps 400 ms apart stay fast throughout. The first call counts as fast only
        // within 500 ms of boot, since lastClickTime starts at 0.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void recordPageDuration(long duration) {
        useDuration += duration;
    }

    // the home key sends the app to the background
    public static void recordBackPress() {
        uploadUseDuration();
    }

    public static void onAppExit() {
        uploadUseDuration();
    }

    private static void uploadUseDuration() {
        if (useDuration > 0) {
            // Sends whole seconds, so 65,400 ms goes out as "65". Nothing is sent when no time was
            // recorded, and the counter is reset after each upload.
            StatisticsUploader.getInstance().newBuilder("t000_use_time")
                    .setDuration(String.valueOf(useDuration / 1000)).upload();
            useDuration = 0;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceId() {
        return getDeviceId(HoroscopeApp.getInstance());
    }

    /**
     * Google advertising id, "" when it cannot be read. Blocks, so callers run it off the main
     * thread.
     */
    public static String getGoogleAdId(Context context) {
        try {
            // A null identifiers object and a null id both fall through to the empty string.
            AttributionIdentifiers ids = AttributionIdentifiers.getAttributionIdentifiers(context);
            if (ids != null && ids.getAndroidAdvertiserId() != null) {
                return ids.getAndroidAdvertiserId();
            }
        } catch (Exception e) {
            FaceLog.warn("DeviceUtils", "getGoogleAdId: " + e.getMessage());
        }
        return "";
    }

    public static String getCountry() {
        return NetworkUtils.getCountry(HoroscopeApp.getInstance());
    }

    public static String getCountryCode() {
        return getCountry();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(HoroscopeApp.getInstance());
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list, or no entry with this pid, gives null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo getPackageInfo() {
        Context context = HoroscopeApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is wrapped in an unchecked one, so the version getters need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionCodeString() {
        return String.valueOf(getVersionCode());
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getDeviceInfo() {
        // Manufacturer and model joined by a space; FeatureFlags.getDeviceInfo puts this on its
        // first line.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static String getAppInfo(Context context) {
        // Package name, version name and the version code in brackets, read from the package
        // manager on each call.
        return context.getPackageName() + " " + getVersionName() + " (" + getVersionCode() + ")";
    }

    public static String getProductInfo(Context context) {
        return getAppInfo(context);
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        // Clears the time fields in the default time zone, giving the local midnight that
        // isBeforeToday compares against.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isDarkMode() {
        int mode = HoroscopeApp.getInstance().getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared, so the other mode bits do not affect the
        // result.
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Purchases and the title's right button are off while a monkey test drives the app.
     */
    public static boolean isPayDisabled() {
        return ActivityManager.isUserAMonkey();
    }

    public static boolean isRestricted() {
        return isPayDisabled();
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may be the application rather than an activity. A
        // missing handler is logged instead of crashing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FaceLog.warn("DeviceUtils", "no activity for " + url);
        }
    }

    /**
     * Opens this app in the store app, or its store page in a browser.
     */
    public static void rateApp() {
        Context context = HoroscopeApp.getInstance();
        // The market scheme is handled by an installed store app. When none is present, the https
        // page goes through openUrl, which logs if no browser answers either.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }
}
