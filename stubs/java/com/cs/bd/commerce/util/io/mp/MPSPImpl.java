// Stand-in for the maker's commerce SDK (not served): its multi-process preferences are the context's own SharedPreferences.
package com.cs.bd.commerce.util.io.mp;

import android.content.Context;
import android.content.SharedPreferences;

public class MPSPImpl {

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
