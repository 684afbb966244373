/*
 * Static helpers for feature gates and one-time statistics backed by the "sp_face_user"
 * preferences. Launch timing works in steps: recordProcessStart and recordAppStart store
 * timestamps, and trackConsumingTime later reads them. trackConsumingTime uses checkAndMarkOnce so
 * the elapsed seconds are sent only the first time it runs for that key.
 */
package com.zenritec.horoscope.engine.stats;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.ad.AdController;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.entity.ad.AppOpenEvent;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public final class StatsHelper {

    public static boolean isNeverEnabled(){
        return false;
    }
    public static boolean canUseFeature(){
        return ControlConfig.getInstance().isFaceOpen();
    }

    /**
     * True for any user the billing SDK does not report as premium; the log line marks the premium
     * case.
     */
    public static boolean isNotPremium(){

        if(PaySdkManager.getInstance().isPremiumUser()){
            FaceLog.info("已经是付费用户，关闭付费功能");
            return false;
        }
        return true;
    }

    public static void recordClickedQuizTopic(int topicId) {
        String target = String.valueOf(topicId);
        SharedPreferenceHelper helper = SharedPreferenceHelper.open("sp_face_user");
        // The stored set is changed in place and written back; a topic already present causes no
        // write.
        Set<String> set = helper.getStringSet("key_clicked_quiz_topic");
        if (set == null) {
            Set<String> topics = new HashSet<>();
            topics.add(target);
            helper.putStringSetAsync("key_clicked_quiz_topic", topics);
        } else {
            if (!set.contains(target)) {
                set.add(target);
                helper.putStringSetAsync("key_clicked_quiz_topic", set);
            }
        }
    }

    public static boolean hasUserType() {
        // The tarot-track value from ControlConfig decides, through AdController's probability
        // check, which branch is taken.
        if (AdController.isHitProbability((ControlConfig.getInstance().getTarotTrack()))) {
            FaceLog.debug("运势作者tracking：用户类型 有");
            return true;
        }
        FaceLog.debug("运势作者tracking：用户类型 无");
        return false;
    }
    public static void postAppOpenEvent() {
        EventBus.getDefault().post(new AppOpenEvent());
    }

    public static void trackConsumingTime(String firstActivityName) {
        // 记录打开时间
        String key = "key_already_upload_user_type_consuming";
        // checkAndMarkOnce returns the old flag, so only the first call sees false and sends the
        // event.
        boolean alreadyUpload = checkAndMarkOnce(key);
        if (!alreadyUpload) {
            String[] values = getElapsedSeconds();
            StatisticsUploader.getInstance().newBuilder("t000_conversion_time").
                    withCode(firstActivityName).withValue(values[0]).withMessage(values[1]).send();
        }
    }

    /**
     * Returns whole seconds since process start and since app start as strings; e.g. a start at
     * 10,000 ms and now at 72,500 ms gives "62".
     */
    private static String[] getElapsedSeconds() {
        SharedPreferenceHelper helper = SharedPreferenceHelper.open("sp_face_user");
        long processStartTime = helper.getLong("key_process_start_time");
        long appStartTime = helper.getLong("key_app_start_time");
        long currentTime = System.currentTimeMillis();
        long processSeconds = (currentTime - processStartTime) / 1000;
        long appSeconds = (currentTime - appStartTime) / 1000;
        return new String[]{String.valueOf(processSeconds), String.valueOf(appSeconds)};
    }

    /**
     * Returns the previous value and, when it was false, writes true asynchronously, so each key
     * reports false at most once per stored state.
     */
    public static boolean checkAndMarkOnce(String key) {
        SharedPreferenceHelper helper = SharedPreferenceHelper.open("sp_face_user");
        boolean alreadyUpload = helper.getBoolean(key);
        if (!alreadyUpload) {
            helper.putBooleanAsync(key, true);
        }
        return alreadyUpload;
    }

    public static void recordAppStart() {
        SharedPreferenceHelper helper = SharedPreferenceHelper.open("sp_face_user");
        helper.putLongAsync("key_app_start_time", System.currentTimeMillis());
    }

    public static void recordProcessStart() {
        SharedPreferenceHelper helper = SharedPreferenceHelper.open("sp_face_user");
        helper.putLongAsync("key_process_start_time", System.currentTimeMillis());
    }
}
