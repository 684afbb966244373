// Stand-in for the maker's subscribe SDK (not served): the SDK's background service syncs with its server, which is not served, so nothing is started.
package com.cs.bd.subscribe.service;

import android.content.Context;

public class ServiceStarter {

    public static void start(Context context) {
    }
}
