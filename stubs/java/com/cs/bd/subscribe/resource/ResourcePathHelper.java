// Stand-in for the maker's subscribe SDK (not served): where a downloaded page image is cached, one file per URL in the cache directory.
package com.cs.bd.subscribe.resource;

import android.content.Context;

import java.io.File;

public class ResourcePathHelper {

    public static String getLocalPath(Context context, String url) {
        return new File(new File(context.getCacheDir(), "subscribe"), Integer.toHexString(url.hashCode())).getPath();
    }
}
