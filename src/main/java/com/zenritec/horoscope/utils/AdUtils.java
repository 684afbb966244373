/*
 * Two ad helpers: one checks whether the app's country code is "us" in any letter case; the other
 * stores the current time under a close-ad key.
 */
package com.zenritec.horoscope.utils;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;

public class AdUtils {
    public static boolean isUsRegion() {
        return NetworkUtils.getCountryCode(HoroscopeApp.getInstance()).equalsIgnoreCase("us");
    }

    public static void saveCloseAdTime() {
        SharedPreferenceHelper.open("sp_face_user").putLongAsync("key_close_show_mart_ad_time", System.currentTimeMillis());
    }
}
