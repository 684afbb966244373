// Stand-in for Firebase Remote Config (not served): keeps the app's defaults; a fetch fails as no config server is reachable.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch() {
        return Tasks.forException(new IOException("no remote config server"));
    }

    /** Nothing is ever fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }

    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
