/*
 * Schedules a repeating broadcast alarm whose intent is limited to this app's own package;
 * schedule is only a pass-through to setRepeatingAlarm.
 */
package com.zenritec.horoscope.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    public static void schedule(Context context, int requestCode, long startTime, long interval, String action) {
        setRepeatingAlarm(context, requestCode, startTime, interval, action);
    }

    public static void setRepeatingAlarm(Context context, int requestCode, long startTime, long interval,
                                         String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // Lets the broadcast also reach receivers while the app is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // The PendingIntent is keyed by requestCode and action, so repeating a call with the same
        // pair re-targets the existing alarm and FLAG_UPDATE_CURRENT refreshes its intent.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            manager.setRepeating(
                    AlarmManager.RTC_WAKEUP, startTime, interval,
                    pendingIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
