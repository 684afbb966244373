package com.zenritec.horoscope.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and the translucent status bar that lets content draw beneath it.
 */
public class StatusBarUtils {

    /**
     * From API 21; earlier versions keep their status bar.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * Content is laid out beneath the status bar from API 19; from API 21 the bar is transparent.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setStatusBarColor(activity, Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setup(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void applyStyle(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setTranslucentStatus(activity);
    }

    /**
     * Dispatches the window insets again, so views that fit system windows lay out anew.
     */
    public static void refreshStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 20) {
            activity.getWindow().getDecorView().requestApplyInsets();
        }
    }

    public static void resetStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
