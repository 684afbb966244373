package com.zenritec.horoscope.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenritec.horoscope.HoroscopeApp;

/**
 * Server texts may come as the name of a string resource of the app; such a text is shown in the
 * user's language by reading that resource.
 */
public class LocalizeUtils {

    private static int findString(String name) {
        Context context = HoroscopeApp.getInstance();
        return TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static boolean needsLocalize(String text) {
        return findString(text) != 0;
    }

    // a text that names no string resource is returned as it is
    public static String localize(String text) {
        int resId = findString(text);
        return resId != 0 ? HoroscopeApp.getInstance().getString(resId) : text;
    }
}
