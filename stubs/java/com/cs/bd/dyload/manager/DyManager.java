// Stand-in for the maker's plugin-loading SDK (not served): loads no plugins, so the plugin info it reports is empty.
package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

import java.util.HashMap;
import java.util.Map;

public class DyManager {
    private static final DyManager INSTANCE = new DyManager();
    private AbsClientParams clientParams;

    public static DyManager getInstance(Context context) {
        return INSTANCE;
    }

    public static Map<String, String> getPluginInfosMsg(Context context) {
        return new HashMap<>();
    }

    public void setClientParams(AbsClientParams params) {
        clientParams = params;
    }
}
