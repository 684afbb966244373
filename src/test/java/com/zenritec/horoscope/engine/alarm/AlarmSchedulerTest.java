package com.zenritec.horoscope.engine.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmSchedulerTest {

    @Test
    public void schedulesARepeatingWakeUpAlarmForTheAction() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmScheduler.setRepeatingAlarm(context, 7, 1000L, AlarmManager.INTERVAL_DAY, "some.ACTION");

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(manager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1000L, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }
}
