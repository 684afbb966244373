// Stand-in for the maker's version service (not served): whether version answers may come from its cache; the flag is kept.
package com.base.services.version;

public class CacheUtils {
    static boolean cacheOpen;

    public static void openCache(boolean open) {
        cacheOpen = open;
    }
}
