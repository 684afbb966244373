package com.zenritec.horoscope.engine.daemon;

import android.content.Context;

import com.cs.bd.daemon.DaemonClient;

/**
 * Turns the daemon (keep-alive) client on as the app attaches; AppInitializer.stopServices turns
 * it off.
 */
public final class DaemonHelper {

    private DaemonHelper() {
    }

    public static void init(Context base) {
        DaemonClient.getInstance().setEnabled(base, true);
    }
}
