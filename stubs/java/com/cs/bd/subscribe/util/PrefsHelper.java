// Stand-in for the maker's subscribe SDK (not served): the SDK's settings, kept in SharedPreferences.
package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("subscribeSdkCfg", Context.MODE_PRIVATE);
    }

    /**
     * An unset key reads as "".
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
