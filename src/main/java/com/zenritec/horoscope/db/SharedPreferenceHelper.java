/*
 * Thin wrapper over Android SharedPreferences: open looks up a named preference file through a
 * static cache of soft references, and each helper then forwards typed reads and writes to that
 * file. The Async writers use apply, which updates memory at once and writes to disk in the
 * background. The Sync writers use commit, which blocks until the write finishes, and its result
 * is discarded.
 */
package com.zenritec.horoscope.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.horoscope.HoroscopeApp;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceHelper {
    /**
     * Soft references let the garbage collector drop cached SharedPreferences under memory
     * pressure; open then finds a cleared reference and loads the file again.
     */
    private static Map<String, SoftReference<SharedPreferences>> instanceCache = new HashMap<>();

    private SharedPreferences preferences;

    private SharedPreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferenceHelper open(String dbName) {
        SharedPreferences preferences = null;
        // A present key may hold a cleared reference, so get() can still return null and fall
        // through to the reload below.
        if (instanceCache.containsKey(dbName)) {
            preferences = instanceCache.get(dbName).get();
        }
        if (preferences == null) {
            preferences = HoroscopeApp.getInstance().getSharedPreferences(dbName, Context.MODE_PRIVATE);
            instanceCache.put(dbName,new SoftReference<>(preferences));
        }
        // A new wrapper is built on every call, even on a cache hit; wrappers hold no state beyond
        // the shared SharedPreferences.
        return new SharedPreferenceHelper(preferences);
    }

    public SharedPreferences.Editor edit() {
        // Each write helper takes a fresh editor, so one call stores one key; use edit() directly
        // to batch several changes into one apply or commit.
        return preferences.edit();
    }

    public void putBooleanAsync(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public void putBooleanSync(String key, boolean value) {
        edit().putBoolean(key, value).commit();
    }

    public void putIntAsync(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void putIntSync(String key, int value) {
        edit().putInt(key, value).commit();
    }

    public void putLongAsync(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public void putLongSync(String key, long value) {
        edit().putLong(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        edit().putString(key, value).apply();
    }

    public void putStringSetAsync(String key, Set<String> value) {
        edit().putStringSet(key, value).apply();
    }

    public void putStringSync(String key, String value) {
        edit().putString(key, value).commit();
    }

    public void removeKeys(String... keys) {
        // Null or empty input does nothing; otherwise all removals go out together in a single
        // apply.
        if (keys != null && keys.length > 0) {
            SharedPreferences.Editor editor = edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getStringWithDefault(String key, String defaultvalue) {
        return preferences.getString(key, defaultvalue);
    }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultBoolean) {
        return preferences.getBoolean(key, defaultBoolean);
    }

    public int getInt(String key) {
        // Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one;
        // getIntWithDefault lets the caller pick a different marker.
        return preferences.getInt(key, -1);
    }

    public int getIntWithDefault(String key, int defaultInt) {
        return preferences.getInt(key, defaultInt);
    }

    public long getLong(String key) {
        // Same -1 marker for a missing key as getInt, here as a long.
        return preferences.getLong(key, -1l);
    }

    public long getLongWithDefault(String key, long defaultLong) {
        return preferences.getLong(key, defaultLong);
    }
}
