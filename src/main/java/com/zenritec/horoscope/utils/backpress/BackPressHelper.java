/*
 * Registers a broadcast receiver for the close-system-dialogs broadcast and calls the current
 * listener when the broadcast's reason extra is "homekey". Each helper creates at most one
 * receiver at a time; further register calls only swap the listener.
 */
package com.zenritec.horoscope.utils.backpress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-dialogs broadcast and tells one listener when its reason is the home
 * key. Listens from register until unregister.
 */
public class BackPressHelper {
    private final Context context;
    private OnBackPressListener listener;
    private BroadcastReceiver receiver;

    public BackPressHelper(Context context) {
        // The application context outlives any activity, so the registration is tied to the app
        // rather than to the screen that created the helper.
        this.context = context.getApplicationContext();
    }

    public void register(OnBackPressListener listener) {
        this.listener = listener;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The field is read when the broadcast arrives, so the listener from the
                    // latest register call is the one told.
                    if ("homekey".equals(intent.getStringExtra("reason")) && BackPressHelper.this.listener != null) {
                        BackPressHelper.this.listener.onBackPress();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void setListener(OnBackPressListener listener) {
        register(listener);
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregister do nothing and lets a later register
            // create and register a new receiver. The listener itself is kept.
            receiver = null;
        }
    }

    public void release() {
        unregister();
    }
}
