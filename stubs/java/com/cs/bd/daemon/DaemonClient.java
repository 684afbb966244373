// Stand-in for the maker's keep-alive daemon SDK (not served): no daemon process exists; the enabled flag is kept.
package com.cs.bd.daemon;

import android.content.Context;

public class DaemonClient {
    private static final DaemonClient INSTANCE = new DaemonClient();
    private boolean enabled;

    public static DaemonClient getInstance() {
        return INSTANCE;
    }

    public void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
    }
}
