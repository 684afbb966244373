// Stand-in for the maker's subscribe SDK (not served): one AdHelper per ad module.
package com.cs.bd.subscribe.ad;

import android.content.Context;
import android.util.SparseArray;

public class AdHelperManager {
    private static final AdHelperManager INSTANCE = new AdHelperManager();
    private final SparseArray<AdHelper> helpers = new SparseArray<>();

    public static AdHelperManager getInstance(Context context) {
        return INSTANCE;
    }

    public AdHelper getHelper(int moduleId) {
        return helpers.get(moduleId);
    }

    public AdHelper createHelper(int moduleId) {
        AdHelper helper = new AdHelper(moduleId);
        helpers.put(moduleId, helper);
        return helper;
    }
}
