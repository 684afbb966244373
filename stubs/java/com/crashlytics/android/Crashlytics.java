// Stand-in for Crashlytics (not served): keys and caught exceptions go to the device log only.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }
}
