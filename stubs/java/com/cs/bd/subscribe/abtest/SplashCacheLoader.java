// Stand-in for the maker's subscribe SDK (not served): page texts are not downloaded; the app's bundled assets/SplashResources.json is recorded as the page-text file.
package com.cs.bd.subscribe.abtest;

import android.content.Context;

import com.cs.bd.subscribe.util.PrefsHelper;

public class SplashCacheLoader {
    private final Context context;

    public SplashCacheLoader(Context context) {
        this.context = context;
    }

    public void load() {
        new PrefsHelper(context).putString("splash_resources_name", "SplashResources.json");
    }
}
