// Stand-in for the maker's commerce SDK (not served): hands out one CustomAlarm per name.
package com.cs.bd.commerce.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One lazily created instance, ignoring the context, caches a CustomAlarm per name.
 */
public class CustomAlarmManager {
    private static CustomAlarmManager instance;
    private final Map<String, CustomAlarm> alarms = new HashMap<>();

    public static synchronized CustomAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomAlarmManager();
        }
        return instance;
    }

    public synchronized CustomAlarm getAlarm(String name) {
        CustomAlarm alarm = alarms.get(name);
        if (alarm == null) {
            alarm = new CustomAlarm();
            alarms.put(name, alarm);
        }
        return alarm;
    }
}
