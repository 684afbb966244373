// Stand-in for the maker's subscribe SDK (not served): its log, written to logcat while enabled.
package com.cs.bd.subscribe.log;

import android.util.Log;

public class SubscribeLog {
    private static final String TAG = "SubscribeSdk";
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        SubscribeLog.enabled = enabled;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void verbose(String message) {
        if (enabled) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void infoWithDetail(String message, String detail) {
        info(message + " " + detail);
    }
}
