// Stand-in for the maker's base network library (not served): debug logging to logcat, off unless enabled.
package com.base.net;

import android.util.Log;

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
