// Stand-in for the maker's Firebase wrapper (not served): keeps its settings; push arrives through BaseMessagingService.
package com.base.firebasesdk;

import android.content.Context;

public class FirebaseSdk {
    static boolean debug;
    static String channel;
    static boolean initialized;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setChannel(String channel) {
        FirebaseSdk.channel = channel;
    }

    public static void init(Context context) {
        initialized = true;
    }
}
