/*
 * Runs a Firebase Remote Config check for a subscription prediction and records the outcome
 * through StatisticsUploader and shared preferences. start must have completed with a non-default
 * value before reportFreeTrial has a stored prediction to upload. reportFreeTrial then uploads
 * that prediction once, using a boolean flag in "sp_app_setting", and the other report methods
 * only log Firebase Analytics events.
 */
package com.zenritec.horoscope.engine.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.HashMap;
import java.util.Map;

public class FirebasePredictions {

    private static final class InstanceHolder {
        private static final FirebasePredictions INSTANCE = new FirebasePredictions();
    }

    public static FirebasePredictions getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FirebasePredictions() {
    }

    public void start() {
        Map<String, Object> defaultConfigMap = new HashMap<>();
        // The placeholder default lets onComplete tell a real remote value apart from no value.
        defaultConfigMap.put("subscription_prediction_enabled", "default_value");
        final FirebaseRemoteConfig mFireBaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFireBaseRemoteConfig.setDefaults(defaultConfigMap);
        mFireBaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(FaceLog.isEnabled())
                .build());
        // The fetch is asynchronous. Everything below runs later on completion, not before
        // start returns.
        mFireBaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            // Runs whether or not the fetch worked. On failure nothing new is activated, so
            // getString returns the last activated value or "default_value".
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    mFireBaseRemoteConfig.activateFetched();
                }
                String subscriptionResult = mFireBaseRemoteConfig.getString("subscription_prediction_enabled");
                FaceLog.info("FireBasePredictions", "ab 配置结果: " + subscriptionResult + " , 结果上传104debug统计，入口为4");
                // This debug statistic is uploaded on every completion, with the raw result as the
                // remark, even when it is the default.
                StatisticsUploader.getInstance().newBuilder("t000_debug").setEntrance("4").setRemark(subscriptionResult).upload();
                // Only a non-empty, non-default result is uploaded as a prediction and saved. For
                // example, "subscribe" is uploaded as platform "1" and stored for reportFreeTrial.
                if (!TextUtils.isEmpty(subscriptionResult) && !"default_value".equals(subscriptionResult)) {
                    FaceLog.info("FireBasePredictions", "符合订阅预测，上传59统计：" + "firebase_j005");
                    StatisticsUploader.uploadProtocolData(new PurchaseStatistics("firebase_j005").setPlatform(subscriptionCode(subscriptionResult)));

                    SharedPreferenceHelper.open("sp_app_setting").putStringSync("sp_key_fire_base_predict_sub", subscriptionResult);
                } else {
                    FaceLog.info("FireBasePredictions", "预测结果为空，或者返回默认配置，不上传预测结果59统计");
                }
            }
        });
    }

    /**
     * Logs the free-trial event every time, but the prediction statistic below is uploaded at most
     * once per install.
     */
    public void reportFreeTrial(String sku) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, sku);
        FirebaseAnalytics.getInstance(HoroscopeApp.getInstance()).logEvent("free_trial_subscription", params);
        FaceLog.info("FireBasePredictions", "上传FireBase打点：free_trial_subscription | sku：" + sku);

        SharedPreferenceHelper sf = SharedPreferenceHelper.open("sp_app_setting");
        String statisticResult = sf.getStringWithDefault("sp_key_fire_base_predict_sub", "");
        // 预测结果只上传一次
        boolean isStatistic = sf.getBooleanWithDefault("sp_key_fire_base_predict_statistic", false);
        // Skips the upload when start never stored a prediction. The flag stays false, so a later
        // call can still upload once a prediction exists.
        if (!TextUtils.isEmpty(statisticResult) && !isStatistic) {
            FaceLog.info("FireBasePredictions", " | sku：" + sku + " | 上传104预测结果统计：" + "t000_prediction_subscribe");
            StatisticsUploader.getInstance().newBuilder("t000_prediction_subscribe").setEntrance(subscriptionCode(statisticResult)).upload();
            // The flag is set after the upload, so every later call skips this block.
            sf.putBooleanSync("sp_key_fire_base_predict_statistic", true);
        }
    }

    public void reportPurchaseSuccess() {
        FirebaseAnalytics.getInstance(HoroscopeApp.getInstance()).logEvent("purchase_success", null);
        FaceLog.info("FireBasePredictions", "上传FireBase打点：purchase_success");
    }

    public void reportPurchaseBulletbox() {
        FirebaseAnalytics.getInstance(HoroscopeApp.getInstance()).logEvent("purchase_bulletbox", null);
        FaceLog.info("FireBasePredictions", "上传FireBase打点：purchase_bulletbox");
    }

    /**
     * Maps the remote value to a code: "subscribe" gives "1", "not_subscribe" gives "2", and any
     * other value, including an empty one, gives "3".
     */
    private String subscriptionCode(String result) {
        if ("subscribe".equals(result)) {
            return "1"; // 1:订阅
        } else if ("not_subscribe".equals(result)) {
            return "2"; // 2:非订阅
        } else {
            return "3";
        }
    }
}
