// Stand-in for AppsFlyer (not served): events and the uninstall token are logged on the device, nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "event " + eventName + " " + eventValues);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d("AppsFlyer", "uninstall token " + token);
    }
}
