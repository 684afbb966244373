// Stand-in for the maker's commerce SDK (not served): keeps the consent state (blocking until enable()) in preferences, tells state listeners, and deletes its stored data for data-delete listeners.
package com.cs.bd.commerce.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.commerce.api.CommerceApi;
import com.cs.bd.commerce.api.CommerceConfig;

import java.util.ArrayList;
import java.util.List;

public class CommerceManager {
    private static final CommerceManager INSTANCE = new CommerceManager();

    private final List<CommerceApi.StateListener> stateListeners = new ArrayList<>();
    private final List<CommerceApi.DataDeleteListener> deleteListeners = new ArrayList<>();
    private SharedPreferences prefs;
    private CommerceConfig config;
    private boolean enabled;

    public static CommerceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CommerceConfig config) {
        this.config = config;
        prefs = context.getSharedPreferences("commerce_sdk", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("enabled", false);
    }

    /**
     * 0 once the user has agreed (ads may run), 1 while the consent is still pending.
     */
    public int getStatus() {
        return enabled ? 0 : 1;
    }

    public boolean isReady() {
        return enabled;
    }

    /**
     * The listener is told the current state at once and again whenever it changes.
     */
    public void addStateListener(CommerceApi.StateListener listener) {
        stateListeners.add(listener);
        listener.onStateChanged(!enabled);
    }

    public void enable() {
        prefs.edit().putBoolean("enabled", true).apply();
        setEnabled(true);
    }

    public void refresh() {
        setEnabled(prefs.getBoolean("enabled", false));
    }

    private void setEnabled(boolean value) {
        if (enabled == value) {
            return;
        }
        enabled = value;
        for (CommerceApi.StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(!enabled);
        }
    }

    /**
     * Adding a listener requests the deletion of the user's data held by this SDK; the result code
     * (0 once deleted) reaches the listener on the main thread.
     */
    public void addDataDeleteListener(final CommerceApi.DataDeleteListener listener) {
        deleteListeners.add(listener);
        final boolean success = prefs.edit().clear().commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (deleteListeners.contains(listener)) {
                    listener.onDataDeleted(success ? 0 : 1, true);
                }
            }
        });
    }

    public void removeDataDeleteListener(CommerceApi.DataDeleteListener listener) {
        deleteListeners.remove(listener);
    }
}
