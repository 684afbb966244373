// Stand-in for the maker's base SDK (not served): keeps the channel and log flag it is given.
package com.base.sdk;

import android.content.Context;

public class BaseSdk {
    static String channel;
    static boolean logEnabled;

    public static void init(Context context, String channel) {
        BaseSdk.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
