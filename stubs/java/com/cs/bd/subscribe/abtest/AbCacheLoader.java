// Stand-in for the maker's subscribe SDK (not served): the online A/B config is not served, so nothing is refreshed; pages use the app's local files.
package com.cs.bd.subscribe.abtest;

import android.content.Context;

public class AbCacheLoader {

    public AbCacheLoader(Context context) {
    }

    public void load() {
    }
}
