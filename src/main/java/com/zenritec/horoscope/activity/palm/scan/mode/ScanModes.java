/*
 * Reads and writes an integer scan mode under the key "intent_key_scan_mode" on an Intent or a
 * Bundle. Reads return 0 when the container is null or the key is missing. Titles are defined only
 * for mode 0.
 */
package com.zenritec.horoscope.activity.palm.scan.mode;

import android.content.Intent;
import android.os.Bundle;

import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public final class ScanModes {
    public static int getScanMode(Intent intent) {
        return
            intent == null ? 0 : intent.getIntExtra("intent_key_scan_mode", 0);
    }

    public static int getScanMode(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt("intent_key_scan_mode", 0);
    }

    /**
     * Returns the same intent, so the call can be chained.
     */
    public static Intent putScanMode(Intent intent, int mode) {
        return intent.putExtra("intent_key_scan_mode", mode);
    }

    public static void putScanMode(Bundle bundle, int mode) {
        bundle.putInt("intent_key_scan_mode", mode);
    }
    /**
     * Any mode other than 0 gives an empty string.
     */
    public static String getScanModeTitle(int mode) {
        String res = "";
        switch (mode) {
            case 0:
                res = ResourceUtils.getString(R.string.q7);
                break;
        }
        return res;
    }
}
