/*
 * Reads the device's network and SIM state and the build's channel, commerce id and debug flag,
 * querying the system or resources afresh on each call with nothing cached. Several methods are
 * aliases that return what another method returns, so connectivity, network type, country, channel
 * and debug checks each have one real implementation.
 */
package com.zenritec.horoscope.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.Locale;

/**
 * Network state, country, channel and the debug flag of this build.
 */
public class NetworkUtils {

    /**
     * Null when the system has no connectivity service or no network is active, and callers treat
     * both cases as offline.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is still connecting counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getNetworkInfo(Context context) {
        return getNetworkType(context);
    }

    /**
     * Upper-case country of the SIM, else of the default locale.
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing with a fixed locale keeps the result the same whatever the device language
        // is. When the locale has no country either, the result is "".
        return country.toUpperCase(Locale.ENGLISH);
    }

    public static String getCountryCode(Context context) {
        return getCountry(context);
    }

    public static String getChannel(Context context) {
        return context.getString(R.string.cfg_channel);
    }

    public static String getChannelCode(Context context) {
        return getChannel(context);
    }

    public static String getCid(Context context) {
        return context.getString(R.string.cfg_commerce_cid);
    }

    public static boolean isDebuggable(Context context) {
        // The flag is set when the app is built debuggable, so the debug and log checks follow the
        // build rather than a runtime switch.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode(Context context) {
        return isDebuggable(context);
    }

    public static boolean isLogEnabled(Context context) {
        return isDebuggable(context);
    }
}
