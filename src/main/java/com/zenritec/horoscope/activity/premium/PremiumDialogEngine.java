/*
 * Keeps a weak reference to the most recently created or resumed AppCompatActivity, so premium
 * dialogs can be opened without the caller passing an activity. registerLifecycleCallbacks must
 * run before showPremiumGuide can do anything. Until then, and after the tracked activity is
 * garbage-collected, showPremiumGuide does nothing and getCurrentActivity returns null. Each call
 * to registerLifecycleCallbacks adds another listener.
 */
package com.zenritec.horoscope.activity.premium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.utils.FaceLog;

import java.lang.ref.WeakReference;

public class PremiumDialogEngine {
    /**
     * The reference is weak, so a finished activity held here can still be collected.
     */
    private static WeakReference<AppCompatActivity> currentActivity;

    public static void registerLifecycleCallbacks() {
        HoroscopeApp.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity instanceof AppCompatActivity) {
                    // Creation always replaces the tracked activity, even while another one is
                    // still in front.
                    if (hasCurrentActivity())
                        currentActivity.clear();
                    currentActivity = new WeakReference<>(((AppCompatActivity) activity));
                    FaceLog.debug("PremiumDialogEngine", "Get Activity:" + activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The reference is replaced only when a different activity resumes, so the
                // activity in front is the one used.
                if (activity instanceof AppCompatActivity) {// 只保留最近resume的activity
                    if (!hasCurrentActivity()) {
                        currentActivity = new WeakReference<>(((AppCompatActivity) activity));
                    } else if (currentActivity.get() != activity) {
                        currentActivity.clear();
                        currentActivity = new WeakReference<>(((AppCompatActivity) activity));
                    } else {
                        FaceLog.debug("PremiumDialogEngine", "Resume on the same Activity");
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static void showPremiumGuide(int source) {
        if (hasCurrentActivity()) {
            // Opens the guide dialog on the tracked activity's fragment manager, passing source on
            // as the entrance.
            PremiumGuideDialog.show(currentActivity.get().getSupportFragmentManager(), source);
        }
    }

    private static boolean hasCurrentActivity() {
        return currentActivity != null && currentActivity.get() != null;
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

}
