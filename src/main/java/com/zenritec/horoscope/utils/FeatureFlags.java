package com.zenritec.horoscope.utils;

import android.content.Context;
import android.os.Build;

/**
 * What the running Android version supports or needs.
 */
public class FeatureFlags {
    public static final boolean SUPPORTS_NOTIFICATION_CHANNELS = Build.VERSION.SDK_INT >= 26;
    // from Lollipop the status bar shows small icons as white silhouettes
    public static final boolean USE_DRAWABLE_SMALL_ICON = Build.VERSION.SDK_INT >= 21;
    // runtime permissions
    public static final boolean needPermissionCheck = Build.VERSION.SDK_INT >= 23;
    // the camera is restarted after a short delay from Lollipop on
    public static final boolean cameraStartDelayed = Build.VERSION.SDK_INT >= 21;
    public static final boolean delayedCameraStart = cameraStartDelayed;

    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo() + "\n" + DeviceUtils.getSystemInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
