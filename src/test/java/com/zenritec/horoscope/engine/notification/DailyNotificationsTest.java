/*
 * Checks the daily forecast notifications. The data job loads push settings, and the forecast
 * alarms post today's and tomorrow's forecast for the chosen sign. A click on a notification opens
 * the main screen, and a server setting can turn posting off. runDataJob writes the settings into
 * the app's metadata and runs the scheduled job. fireForecastAlarms clears posted notifications
 * and fires only the horoscope push alarms. assertForecastsPosted compares each notification with
 * the forecast fetched from HoroscopeServer. The job must run before alarms fire, and nothing is
 * posted until a sign is chosen.
 */
package com.zenritec.horoscope.engine.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;
import com.zenritec.horoscope.engine.service.DataJobService;
import com.zenritec.horoscope.engine.viewmodel.ZodiacSelectViewModel;
import com.zenritec.horoscope.entity.model.horoscope.DailyForecast;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.DateUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Idles the main looper by wall time, with 50 ms sleeps, so results handed back to the main
     * thread from the job and alarms can arrive.
     */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    /** The config service answers these push settings; the data job loads them as the host runs it. */
    private void runDataJob(String notificationGet) {
        Bundle meta = new Bundle();
        // Both push times are set to the current minute in HH:mm form.
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        meta.putString("daily_horoscope_time", now);
        meta.putString("tomorrow_horoscope_time", now);
        meta.putString("notification_get", notificationGet);
        // The settings go into the package's application metadata, which is where the data job
        // reads them.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // the periodic job AppInitializer scheduled, run as the host runs it
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(273);
        // getPendingJob returns null when no job 273 is scheduled, and this line then throws.
        assertEquals(DataJobService.class.getName(), job.getService().getClassName());
        // onStartJob is called directly on a freshly created service, with parameters carrying
        // only the job id.
        Robolectric.buildService(DataJobService.class).create().get()
                .onStartJob(new JobParameters(null, null, job.getId(), null, null, null, 0, false, false, false, null, null, null));
        idle(1000);
    }

    private void fireForecastAlarms() {
        // Cancelling first means every notification counted afterwards was posted by these alarms.
        notifications.cancelAll();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only alarms whose intent action contains HOROSCOPE_PUSH are fired; other alarms the
            // app scheduled are left pending.
            if (shadowOf(alarm.operation).getSavedIntent().getAction().contains("HOROSCOPE_PUSH")) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        idle(1500);
    }

    /** Opens the sign grid by the given view of the main screen and picks the sign at position. */
    private ZodiacSign chooseSign(MainActivity main, int opener, int position) {
        // Cleared so the next started activity is the picker that the opener's click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(opener).performClick();
        ZodiacSelectedActivity zodiac = Robolectric.buildActivity(ZodiacSelectedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = zodiac.findViewById(R.id.iy);
        grid.getChildAt(position).performClick();
        idle(500);
        // Reads the sign from the picker's view model at the same position, giving the id and name
        // the notifications are checked against.
        return ViewModelProviders.of(zodiac).get(ZodiacSelectViewModel.class).getZodiacSigns().getValue().get(position);
    }

    private String text(Notification notification, int id) {
        // The notification's content is a RemoteViews layout, so it is inflated against the app to
        // read its text views.
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertForecastsPosted(ZodiacSign sign) throws Exception {
        fireForecastAlarms();
        // Index 0 pairs today's key with title z2 and notification 32769; index 1 pairs tomorrow's
        // key with za and 32770.
        String[] keys = {DateUtils2.getTodayKey(), DateUtils2.getTomorrowKey()};
        int[] titles = {R.string.z2, R.string.za};
        for (int i = 0; i < 2; i++) {
            Notification posted = shadowOf(notifications).getNotification(32769 + i);
            // The expected text is fetched from the server's forecast endpoint for the same sign
            // and date, then parsed with Gson into DailyForecast.
            String json = new Scanner(new URL(HoroscopeServer.getBaseUrl() + "/api/v1/forecast/today?sign=" + sign.getId()
                    + "&date=" + keys[i]).openStream(), "UTF-8").useDelimiter("\\A").next();
            // The title is the localized string, a spaced dash, then the sign's name.
            assertEquals(app.getString(titles[i]) + " - " + sign.getName(), text(posted, R.id.wl));
            assertEquals(new Gson().fromJson(json, DailyForecast.class).getContent().getText(), text(posted, R.id.wm));
        }
    }

    @Test
    public void alarmsPostTheChosenSignsForecastAndTheClickOpensIt() throws Exception {
        HoroscopeServer.start();
        MainActivity main = AppLauncher.launch();
        // With notification_get at 100, forecasts are posted; the later run with 0 turns posting
        // off.
        runDataJob("100");
        // no sign chosen yet: nothing is posted
        fireForecastAlarms();
        assertEquals(0, shadowOf(notifications).size());

        // The first sign is chosen through v6 at grid position 4.
        assertForecastsPosted(chooseSign(main, R.id.v6, 4));
        // the horoscope tab's forecast header changes the sign
        main.findViewById(R.id.v6).performClick();
        idle(1500);
        assertForecastsPosted(chooseSign(main, R.id.a16, 7));

        shadowOf(main).clearNextStartedActivities();
        // Sending tomorrow's notification's content intent records a MainActivity start on the
        // application.
        shadowOf(notifications).getNotification(32770).contentIntent.send();
        idle(300);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MainActivity> openedScreen = Robolectric.buildActivity(MainActivity.class, open).setup();
        MainActivity opened = openedScreen.get();
        idle(300);
        ViewPager pages = opened.findViewById(R.id.h2);
        // The screen opened from the notification shows pager page 1.
        assertEquals(1, pages.getCurrentItem());
        // the page the user turns to stays when the app is left and shown again
        pages.setCurrentItem(0);
        // Cycling through pause, stop and restart must not send the pager back to the page the
        // intent asked for.
        openedScreen.pause().stop().restart().start().resume();
        idle(300);
        assertEquals(0, pages.getCurrentItem());

        // the server turns notifications off
        runDataJob("0");
        fireForecastAlarms();
        assertEquals(0, shadowOf(notifications).size());
    }

    @After
    public void stopServer() {
        HoroscopeServer.stop();
    }
}
