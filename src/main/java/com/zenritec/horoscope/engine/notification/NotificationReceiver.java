/*
 * Handles the app's notification broadcasts. The two push actions start a horoscope fetch in
 * NotificationHelper. A tap on a posted notification opens MainActivity on the matching forecast
 * and uploads a click event. A broadcast with an empty or unknown action does nothing.
 */
package com.zenritec.horoscope.engine.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {

            String action = intent.getAction();
            switch (action) {
                case "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_CLICKED":
                    handleNotificationClick(intent);
                    break;
                case "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_DAILY_HOROSCOPE_PUSH":
                    NotificationHelper.getInstance().fetchDailyHoroscope();
                    break;
                case "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_TOMORROW_HOROSCOPE_PUSH":
                    NotificationHelper.getInstance().fetchTomorrowHoroscope();
                    break;
            }
        }
    }

    private void handleNotificationClick(Intent intent) {
        // extra names the target forecast, and mark holds the status set when the notification was
        // built: 1 for real content, 2 for fallback text.
        String extra = intent.getStringExtra("notification_intent_extra");
        String mark = intent.getStringExtra("notification_intent_extra_statistics_mark");
        if (!TextUtils.isEmpty(extra)) {
            String addition = null;
            // Today maps to start code 17 and statistics type 1, and tomorrow maps to 34 and type
            // 2. Any other extra leaves addition null, so no activity opens and no event is
            // uploaded.
            switch (extra) {
                case "notification_intent_extra_jump_today_forecast":
                    addition = "1";
                    launchMainActivity(17);
                    break;
                case "notification_intent_extra_jump_tomorrow_forecast":
                    addition = "2";
                    launchMainActivity(34);
                    break;
            }
            if (!TextUtils.isEmpty(addition)) {
                StatisticsUploader
                        .getInstance()
                        .event("c000_daily_horoscope")
                        .type(addition)
                        .remark(mark)
                        .upload();
            }
        }
    }

    private void launchMainActivity(int startFrom) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(HoroscopeApp.getInstance(), MainActivity.class);
        intent.putExtra("key_start_from", startFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HoroscopeApp.getInstance().startActivity(intent);
    }

}
