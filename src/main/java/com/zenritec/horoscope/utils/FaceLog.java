/*
 * Wraps android.util.Log and stays silent until init turns it on from a network-utils setting.
 * After each message it writes, it also logs the file and line of the code that called it. Every
 * level method checks the shared static flag, writes through Log, then calls logCaller, which
 * walks the current stack past this class's own frames. infoLong splits long text into several
 * info calls.
 */
package com.zenritec.horoscope.utils;

import android.content.Context;
import android.util.Log;

public class FaceLog {

    /**
     * Starts false and, once init sets it true, stays true, because init re-reads the setting only
     * while the flag is false.
     */
    private static boolean enabled = false;

    public static void init(Context context) {
        if (!enabled) {
            enabled = NetworkUtils.isLogEnabled(context);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String msg) {
        debug("FaceReading", msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            logCaller();
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("FaceReading", msg);
            logCaller();
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("FaceReading", msg);
            logCaller();
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w("FaceReading", msg);
            logCaller();
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
            logCaller();
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
            logCaller();
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.e(tag, msg, e);
            logCaller();
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
            logCaller();
        }
    }

    /**
     * Text over 4000 characters goes out in 4000-character chunks, e.g. 9000 characters as 0-4000,
     * 4000-8000 and 8000-9000; each chunk is its own info call with its own caller line.
     */
    public static void infoLong(String msg) {
        if (msg.length() > 4000) {
            for (int i = 0; i < msg.length(); i += 4000) {
                if (i + 4000 < msg.length()) {
                    info(msg.substring(i, i + 4000));
                } else {
                    info(msg.substring(i, msg.length()));
                }
            }
        } else {
            info(msg);
        }
    }

    private static void logCaller() {
        StackTraceElement stackTraceElement = findCaller();
        // Always logged at error level under the FaceReading tag, whatever level or tag the
        // message itself used.
        Log.e("FaceReading", "(" + stackTraceElement.getFileName()
            + ":" + stackTraceElement.getLineNumber() + ")");
    }

    // Returns the first stack frame that follows the frames of this class.
    private static StackTraceElement findCaller() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (StackTraceElement st : sts) {
            boolean isFaceLog = st.getClassName().equals(FaceLog.class.getName());
            if (found && !isFaceLog) {
                return st;
            } else {
                found = isFaceLog;
            }
        }
        return null;
    }
}
