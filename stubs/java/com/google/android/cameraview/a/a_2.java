// Stand-in for cameraview (not served): its device quirk checks, called by the app in this obfuscated form; the stand-in device has no quirks.
package com.google.android.cameraview.a;

public class a_2 {

    /** Whether the device needs its camera restarted after a short delay. */
    public static boolean b() {
        return false;
    }

    /** Whether the device's flash must be kept off. */
    public static boolean c() {
        return false;
    }
}
