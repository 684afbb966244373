// Stand-in for the maker's commerce SDK (not served): a named group of repeating alarms run on the main looper.
package com.cs.bd.commerce.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class CustomAlarm {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> alarms = new SparseArray<>();

    public interface OnAlarmListener {
        void onAlarm(int id);
    }

    public void cancelAarm(int id) {
        Runnable alarm = alarms.get(id);
        if (alarm != null) {
            handler.removeCallbacks(alarm);
            alarms.remove(id);
        }
    }

    /**
     * Runs the listener after firstDelay ms and then every interval ms until cancelled. The flag
     * (wake the device) has no meaning for an in-process alarm.
     */
    public void alarmRepeat(final int id, long firstDelay, final long interval, boolean wakeUp, final OnAlarmListener listener) {
        cancelAarm(id);
        Runnable alarm = new Runnable() {
            @Override
            public void run() {
                listener.onAlarm(id);
                handler.postDelayed(this, interval);
            }
        };
        alarms.put(id, alarm);
        handler.postDelayed(alarm, firstDelay);
    }
}
