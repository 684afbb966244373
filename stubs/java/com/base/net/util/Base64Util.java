// Stand-in for the maker's base network library (not served): Base64 through android.util.Base64.
package com.base.net.util;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
