// Stand-in for Firebase Analytics (not served): logged events go to the device log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name + " " + params);
    }
}
