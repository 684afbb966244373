// Stand-in for the maker's statistics SDK (not served): reads the SIM country through TelephonyManager.
package com.cs.statistic.utiltool;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Machine {

    public static String getSimCountryIso(Context context, boolean upperCase) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        if (country == null) {
            return "";
        }
        return upperCase ? country.toUpperCase(Locale.US) : country;
    }
}
