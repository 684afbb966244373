/*
 * Schedules, fetches and posts the daily horoscope notifications for today and for tomorrow. A
 * repeating ten-minute alarm, plus a persisted job on API 24 and above, fires an action that
 * NotificationReceiver turns into fetchDailyHoroscope or fetchTomorrowHoroscope. These fetch only
 * inside a one-hour window after the configured time. A successful fetch posts the forecast, while
 * three failed fetches post a fixed fallback text. The shared retryCounts map, keyed by type 3
 * (today) and 4 (tomorrow), counts failures and marks a type as posted with -1, which blocks
 * further fetches and moves the next alarm a day ahead.
 */
package com.zenritec.horoscope.engine.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.alarm.AlarmScheduler;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.notification2.NotificationSettings;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.service.NotificationJobService;
import com.zenritec.horoscope.entity.model.horoscope.DailyForecast;
import com.zenritec.horoscope.utils.DateUtils2;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.FeatureFlags;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.RxUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * A process-wide singleton created lazily by the holder class. Retry state lives only in this
 * in-memory field, so it starts over when the process restarts.
 */
public final class NotificationHelper {

    /**
     * Values per type: missing or 0 means no failure yet, 2 and 3 count failed fetches, and -1
     * means the notification is already posted. SparseIntArray.get returns 0 for a missing key, so
     * an unset type behaves like 0.
     */
    private SparseIntArray retryCounts = new SparseIntArray();

    private static final class InstanceHolder {
        private static final NotificationHelper instance = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return InstanceHolder.instance;
    }

    private NotificationHelper() {
        // buildAndPostNotification always posts to channel_forecast, so the channel must exist
        // where channels are supported. Creating an already existing channel id again is accepted
        // by NotificationManager.
        if (FeatureFlags.SUPPORTS_NOTIFICATION_CHANNELS) {
            NotificationManager notificationManager = (NotificationManager) HoroscopeApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channel_forecast", "Forecast", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * firstActiveTime is a millisecond offset from the start of today. Type 3 serves both as the
     * alarm request code and as the retryCounts key.
     */
    public void scheduleDailyPush(long firstActiveTime) {
        FaceLog.info("推送", "设置今日运势推送闹钟");
        scheduleAlarm(firstActiveTime, 3, "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_DAILY_HOROSCOPE_PUSH");
    }

    public void scheduleTomorrowPush(long firstActiveTime) {
        FaceLog.info("推送", "设置明日运势推送闹钟");
        scheduleAlarm(firstActiveTime, 4, "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_TOMORROW_HOROSCOPE_PUSH");
    }

    private void scheduleAlarm(long firstActiveTime, int notificationType, String action) {
        // A value of -1 returns at once, so no alarm or job is set.
        if (firstActiveTime == -1) {
            return;
        }
        // Once this type has been posted (-1), the state resets to 0 and the first trigger moves
        // to the same time tomorrow. This keeps the repeating alarm from starting again inside
        // today's window.
        if (retryCounts.get(notificationType) == -1) {
            retryCounts.put(notificationType, 0);
            firstActiveTime += 24 * 3600 * 1000;
            FaceLog.info("推送", "闹钟延迟一天");
        }
        // The alarm repeats every 10 minutes. With the inclusive one-hour window in the fetch
        // methods, that allows up to seven attempts a day, enough for the three failures that lead
        // to the fallback.
        long intervalMillis = 10 * 60 * 1000;
        AlarmScheduler.setRepeatingAlarm(HoroscopeApp.getInstance(), notificationType, DeviceUtils.getTodayStartMillis() + firstActiveTime, intervalMillis, action);

        if (Build.VERSION.SDK_INT >= 24) {
            long triggerTime = DeviceUtils.getTodayStartMillis() + firstActiveTime;
            long waitDuration = triggerTime - System.currentTimeMillis();
            // If today's time has passed, the job waits until tomorrow. For example, with a 09:00
            // offset at 10:00 the wait is -3,600,000 ms, and adding 86,400,000 gives 82,800,000
            // ms, which is 23 hours. Even a wait of two days fits the int cast.
            if (waitDuration < 0) {
                waitDuration += (24 * 3600 * 1000);
            }
            scheduleJob(action, (int) waitDuration);
        }
    }

    private void scheduleJob(String actionId, int waitDuration) {
        ComponentName serviceComponent = new ComponentName(HoroscopeApp.getInstance(), NotificationJobService.class);

        // Scheduling with an existing job id replaces the pending job, so each type keeps at most
        // one. The job survives reboots and needs only some network connection.
        JobInfo jobInfo = new JobInfo.Builder(jobIdFor(actionId), serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(waitDuration)
                .setPersisted(true)
                .build();
        JobScheduler jobScheduler = (JobScheduler) HoroscopeApp.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }


    /**
     * Maps each push action to a fixed job id: 274 for today and 275 for tomorrow. Any other
     * action also gets 274.
     */
    private int jobIdFor(String actionId) {
        switch (actionId) {
            case "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_DAILY_HOROSCOPE_PUSH":
                return 274;
            case "faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_TOMORROW_HOROSCOPE_PUSH":
                return 275;
            default:
                return 274;
        }
    }

    /**
     * Runs when the daily alarm or job fires. It fetches only if daily notifications are enabled,
     * the current time lies between the target time and one hour later (inclusive), and today's
     * notification is not yet posted (-1). For example, with an 08:00 target a call at 08:40
     * fetches, and one at 09:05 does nothing.
     */
    public void fetchDailyHoroscope() {
        long todayPushTimeMillis = ControlConfig.getInstance().getTodayPushTimeMillis();
        long targetTime = todayPushTimeMillis + DeviceUtils.getTodayStartMillis();
        long currentTimeMillis = System.currentTimeMillis();
        int retryCount = retryCounts.get(3);
        if (NotificationSettings.isNotificationEnabled() && targetTime <= currentTimeMillis && currentTimeMillis <= targetTime + 60 * 60 * 1000 && retryCount != -1) {
            FaceLog.info("推送", "请求今日运势数据");
            HoroscopeRepository.getInstance().getForecastForDay(false).subscribe(new RxUtils.SimpleSubscriber<DailyForecast>() {

                @Override
                public void onNext(DailyForecast dailyForecast) {
                    showForecast(dailyForecast);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A repository or network error counts as one failed attempt.
                    handleFetchFailure(3);
                }

                public void showForecast(DailyForecast dailyForecast) {
                    // A missing forecast or empty text also counts as a failure, so that the
                    // fallback text can take its place after enough attempts.
                    if (dailyForecast == null || dailyForecast.getContent() == null || TextUtils.isEmpty(dailyForecast.getContent().getText())) {
                        handleFetchFailure(3);
                        return;
                    }

                    String horoscopeToday = dailyForecast.getContent().getText();
                    String forecastTitle = ResourceUtils.getString(R.string.z2) + " - " + dailyForecast.getSignName();
                    // Status 1 marks real forecast content, while the fallback path passes 2. The
                    // status is carried into the click intent and into both statistics events.
                    showDailyNotification(forecastTitle, horoscopeToday, "1");
                }
            });
        }
    }

    /**
     * Follows the same flow as fetchDailyHoroscope, but is gated by the tomorrow setting and push
     * time, uses retry key 4 and passes true to getForecastForDay.
     */
    public void fetchTomorrowHoroscope() {
        long tomorrowPushTimeMillis = ControlConfig.getInstance().getTomorrowPushTimeMillis();
        long targetTime = tomorrowPushTimeMillis + DeviceUtils.getTodayStartMillis();
        long currentTimeMillis = System.currentTimeMillis();
        int retryCount = retryCounts.get(4);
        if (NotificationSettings.isTomorrowNotificationEnabled() && targetTime <= currentTimeMillis && currentTimeMillis <= targetTime + 60 * 60 * 1000 && retryCount != -1) {
            FaceLog.info("推送", "请求明日运势数据");

            HoroscopeRepository.getInstance().getForecastForDay(true).subscribe(new RxUtils.SimpleSubscriber<DailyForecast>() {

                @Override
                public void onNext(DailyForecast dailyForecast) {
                    showForecast(dailyForecast);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    handleFetchFailure(4);
                }

                public void showForecast(DailyForecast dailyForecast) {
                    if (dailyForecast == null || dailyForecast.getContent() == null || TextUtils.isEmpty(dailyForecast.getContent().getText())) {
                        handleFetchFailure(4);
                        return;
                    }

                    String horoscopeToday = dailyForecast.getContent().getText();
                    String forecastTitle = ResourceUtils.getString(R.string.za) + " - " + dailyForecast.getSignName();
                    showTomorrowNotification(forecastTitle, horoscopeToday, "1");
                }
            });
        }
    }

    /**
     * Trace from an unset count: the first failure stores max(1,0)+1 = 2, the second stores 3, and
     * the third finds 3 and posts the fallback, which sets -1. No further failures follow, because
     * the fetch methods skip a type marked -1.
     */
    private void handleFetchFailure(int type) {
        int retryCount = retryCounts.get(type);
        if (retryCount == 3) {
            showFallbackNotification(type);
        } else {
            retryCount = Math.max(1, retryCount);
            FaceLog.info("推送", "获取运势失败次数：" + retryCount);
            retryCounts.put(type, retryCount + 1);
        }
    }

    //运势数据获取失败，显示固定文案
    private void showFallbackNotification(int type) {
        FaceLog.info("推送", "展示固定文案推送");
        int title = 0, fallbackText = 0;
        // Only types 3 and 4 post anything. The fallback title is the plain forecast title without
        // a sign name, since there is no forecast to take one from.
        switch (type) {
            case 3:
                title = R.string.z2;
                fallbackText = R.string.z3;
                showDailyNotification(ResourceUtils.getString(title), ResourceUtils.getString(fallbackText), "2");
                break;
            case 4:
                title = R.string.za;
                fallbackText = R.string.zb;
                showTomorrowNotification(ResourceUtils.getString(title), ResourceUtils.getString(fallbackText), "2");
                break;
        }
    }

    private void showDailyNotification(String dailyTitle, String dailyContent, String status) {
        FaceLog.info("推送", "展示今日运势推送：" + ("1".equals(status) ? "运势内容" : "固定文案"));

        // This must happen before scheduleDailyPush below. There scheduleAlarm sees -1, resets it
        // to 0 and moves the alarm to tomorrow, while in the meantime the fetch methods skip any
        // alarms still left in today's window.
        retryCounts.put(3, -1);
        // Id 32769 also serves as the PendingIntent request code, which keeps today's click intent
        // apart from tomorrow's (32770).
        buildAndPostNotification(dailyTitle, dailyContent, R.drawable.jw, R.drawable.jx, 32769, "notification_intent_extra_jump_today_forecast", status);

        // Event type 1 stands for the today push. The remark records whether the content was real
        // (1) or fallback (2).
        StatisticsUploader
                .getInstance()
                .event("f000_daily_horoscope")
                .type("1")
                .remark(status)
                .upload();

        //尝试设置下一次推送
        scheduleDailyPush(ControlConfig.getInstance().getTodayPushTimeMillis());
    }

    /**
     * Mirrors showDailyNotification for type 4, with notification id 32770 and statistics type 2.
     * The same order applies: set -1 first, then reschedule.
     */
    private void showTomorrowNotification(String tomorrowTitle, String tomorrowContent, String status) {
        FaceLog.info("推送", "展示明日运势推送：" + (status.equals("1") ? "运势内容" : "固定文案"));

        retryCounts.put(4, -1);
        buildAndPostNotification(tomorrowTitle, tomorrowContent, R.drawable.jw, R.drawable.jx, 32770, "notification_intent_extra_jump_tomorrow_forecast", status);

        StatisticsUploader
                .getInstance()
                .event("f000_daily_horoscope")
                .type("2")
                .remark(status)
                .upload();

        //尝试设置下一次推送
        scheduleTomorrowPush(ControlConfig.getInstance().getTomorrowPushTimeMillis());
    }


    /**
     * Builds a notification with a custom collapsed layout (title, content, banner image, time)
     * and an expanded layout (title, content, time). A tap sends a broadcast with the click action
     * that NotificationReceiver handles.
     */
    private void buildAndPostNotification(String title, String content, int bigBannerId, int customBannerId, int notificationId, String extra, String status) {
        Context context = HoroscopeApp.getInstance();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_forecast");

        String timeNow = DateUtils2.getCurrentTime();
        RemoteViews customLayout = new RemoteViews(context.getPackageName(), R.layout.notification_daily_recommend_custom);
        customLayout.setTextViewText(R.id.wl, title);
        customLayout.setTextViewText(R.id.wm, content);
        customLayout.setImageViewResource(R.id.wn, customBannerId);
        customLayout.setTextViewText(R.id.wk, timeNow);

        RemoteViews bigLayout = new RemoteViews(context.getPackageName(), R.layout.notification_daily_recommend_big);
        bigLayout.setTextViewText(R.id.wl, title);
        bigLayout.setTextViewText(R.id.wm, content);
        bigLayout.setTextViewText(R.id.wk, timeNow);

        //处理跳转
        Intent intent = new Intent("faceapp.facereading.horoscope.zodica.signs.astrology.ACTION_NOTIFICATION_CLICKED");
        intent.putExtra("notification_intent_extra", extra);
        intent.putExtra("notification_intent_extra_statistics_mark", status);
        // FLAG_UPDATE_CURRENT, with the notification id as request code, replaces the extras of an
        // earlier intent for the same notification. A click therefore reports the latest status.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (FeatureFlags.USE_DRAWABLE_SMALL_ICON) {
            builder.setSmallIcon(R.drawable.sr);
        } else {
            builder.setSmallIcon(R.mipmap.a);
        }

        builder
                .setCustomContentView(customLayout)
                .setCustomBigContentView(bigLayout)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[1000])
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.GREEN, 500, 500)
                .setAutoCancel(true);
        // A failure while posting is not rethrown. The notification's title, content, banner ids
        // and time are attached to the Crashlytics report before the exception is logged.
        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } catch (Exception e) {
            Crashlytics.setString("Noti_Title", title);
            Crashlytics.setString("Noti_Content", content);
            Crashlytics.setInt("Noti_CusBan_Id", customBannerId);
            Crashlytics.setInt("Noti_BigBan_Id", bigBannerId);
            Crashlytics.setString("Noti_Time", timeNow);
            Crashlytics.logException(e);
        }
    }
}
