/*
 * Makes a single lucky or non-lucky decision per install and stores it in sp_face_user, alongside
 * a flag that marks the decision as made. A LevelBean event starts decideLuckyUser. Upgrade users,
 * premium users and users who are not logged in are set non-lucky. Logged-in users get a random
 * roll against ControlConfig's ratio. If the basis config is not loaded yet, a 10 second timer
 * runs, and whichever comes first settles the result: the EmptyBean event, the timer or
 * isWaitingForLuckyUser. The timer sets non-lucky.
 */
package com.zenritec.horoscope.engine.reddot;

import android.widget.Toast;

import com.zenritec.horoscope.activity.test.TestActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.EmptyBean;
import com.zenritec.horoscope.entity.ad.LevelBean;
import com.zenritec.horoscope.entity.ad.SeparatorBean;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ThreadUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Decides once per install whether the user is lucky. The result and a "generated" flag both live
 * in sp_face_user. Once generated, only open changes the result.
 */
public class LuckyUser {
    private LuckyUser() {

    }

    /**
     * True only between scheduling the 10 second timeout and its resolution. It lets
     * onBasisConfigLoaded and isWaitingForLuckyUser act only while a decision is still waiting.
     */
    private boolean basisConfigPending = false;

    /**
     * Runs after 10 seconds if the config event never arrived. It sets non-lucky only if no result
     * was stored in the meantime, and it clears the pending state either way.
     */
    private Runnable basisTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (generateLuckyUserOnce()) {
                FaceLog.info("LuckyUser", "基础配置加载超时，设定为非幸运用户");
            }
            basisConfigPending = false; // 超时，接下来就不等了
        }
    };

    public static LuckyUser getInstance() {
        return LuckyUserHolder.instance;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onPremiumStartDialogClose(LevelBean levelBean) {
        // Levels 1 and 14 never start a decision; any other level does.
        if (levelBean.getLevel() == 1 || levelBean.getLevel() == 14) {
            return;
        }
        decideLuckyUser();
    }

    /**
     * Checks are ordered so that an existing result is never overwritten. Next come upgrade users,
     * then premium users, then the config-dependent branch; only that last branch can produce a
     * lucky user.
     */
    private void decideLuckyUser() {
        SharedPreferenceHelper userPrefs = getUserPrefs();
        boolean isGenerate = userPrefs.getBooleanWithDefault("sp_key_generate_lucky_user", false);
        if (isGenerate) {
            FaceLog.info("LuckyUser", "当前为：" + (isLuckyUser() ? "幸运用户" : "非幸运用户") + "，不再重复设置");
        } else if (UserInstallInfo.getInstance().isTestUser2()) {
            if (generateLuckyUserOnce()) {
                FaceLog.info("LuckyUser", "该用户为升级用户，设置为非幸运用户");
            }
        } else if (PaySdkManager.getInstance().isPremiumUser()) {
            if (generateLuckyUserOnce()) {
                FaceLog.info("LuckyUser", "该用户已经付过费，设置为非幸运用户");
            }
        } else {
            boolean isBasisConfigLoaded = userPrefs.getBooleanWithDefault("sp_key_basis_config_loaded", false);
            if (isBasisConfigLoaded) {
                if (!AccountManager.isLoggedIn()) {
                    if (generateLuckyUserOnce()) {
                        FaceLog.info("LuckyUser", "该用户为自然用户，设置为非幸运用户");
                    }
                } else {
                    int luckBase = ControlConfig.getInstance().getLuckyRatio();
                    // nextInt(100) gives 0 to 99, so a ratio of 30 makes values 0 to 29 lucky,
                    // about 30 percent. A ratio of 0 is never lucky and 100 or more is always
                    // lucky.
                    int luckValue = new Random().nextInt(100);
                    boolean isLuckyUser2;
                    if (luckBase > luckValue) {
                        isLuckyUser2 = true;
                        // 派发幸运用户事件
                        EventBus.getDefault().post(new SeparatorBean
                                ());
                    } else {
                        isLuckyUser2 = false;
                    }
                    FaceLog.info("LuckyUser", "开始随机生成幸运用户 | 随机率：" + luckBase + " | 随机数：" + luckValue + " | 结果为：" + (isLuckyUser2 ? "幸运用户" : "非幸运用户"));
                    // Written synchronously and the generated flag is set last, so later calls to
                    // decideLuckyUser or generateLuckyUserOnce see this result and keep it.
                    userPrefs.putBooleanSync("sp_key_lucky_user", isLuckyUser2);
                    userPrefs.putBooleanSync("sp_key_generate_lucky_user", true);
                    StatisticsUploader.getInstance().newBuilder("t000_lucky_user_classify")
                            .addParam(isLuckyUser2 ? "2" : "3").send();
                }
            } else {
                // Each call that reaches this branch schedules another timeout; the first
                // completed decision makes the rest no-ops through the generated flag.
                ThreadUtils.postDelayed(basisTimeoutTask, 10000);
                basisConfigPending = true;
                FaceLog.info("LuckyUser", "基础配置还没有加载完成，设定10秒加载倒计时");
            }
        }
    }

    @Subscribe
    public void onBasisConfigLoaded(EmptyBean basisConfigEventBag) {
        // Ignored unless a timeout is pending, so a config event after the decision is made, or
        // with no decision started, does nothing.
        if (basisConfigPending) {
            FaceLog.info("LuckyUser", "加载到了基础配置，准备生成幸运用户");
            decideLuckyUser();
            ThreadUtils.cancel(basisTimeoutTask);
            basisConfigPending = false;
        }
    }

    public boolean isLuckyUserFlag() {
        SharedPreferenceHelper userPrefs = getUserPrefs();
        return userPrefs.getBooleanWithDefault("sp_key_lucky_user", false);
    }

    /**
     * The stored flag counts only for logged-in users, or for logged-out early testers. For
     * example, a logged-out user whose install version code is 41 or more reads as non-lucky even
     * with the flag set.
     */
    public boolean isLuckyUser() {
        return isLuckyUserWithConfig() || isLuckyUserWithoutConfig();
    }

    public boolean isLuckyUserWithConfig() {
        return AccountManager.isLoggedIn() && isLuckyUserFlag();
    }

    public boolean isLuckyUserWithoutConfig() {
        return isEarlyVersionTester() && isLuckyUserFlag() && !AccountManager.isLoggedIn();
    }

    public boolean isEarlyVersionTester() {
        return UserInstallInfo.getInstance().getInstallVersionCode() < 41 && UserInstallInfo.getInstance().isTestUser2();
    }

    /**
     * While a decision is waiting this forces the non-lucky result at once and returns true. The
     * pending timer still fires later, finds the flag already set, and only clears the pending
     * state.
     */
    public boolean isWaitingForLuckyUser() {
        if (basisConfigPending) {
            return generateLuckyUserOnce();
        }
        return false;
    }

    /**
     * Returns true only when this call wrote the result, so callers log only the first time. The
     * stats parameter is 1 for premium users and 3 otherwise.
     */
    private boolean generateLuckyUserOnce() {
        SharedPreferenceHelper userPrefs = getUserPrefs();
        boolean isGenerate = userPrefs.getBoolean("sp_key_generate_lucky_user");
        if (!isGenerate) {
            userPrefs.putBooleanSync("sp_key_lucky_user", false);
            userPrefs.putBooleanSync("sp_key_generate_lucky_user", true);
            StatisticsUploader.getInstance().newBuilder("t000_lucky_user_classify")
                    .addParam(PaySdkManager.getInstance().isPremiumUser() ? "1" : "3").send();
        }
        return !isGenerate;
    }

    private SharedPreferenceHelper getUserPrefs() {
        return SharedPreferenceHelper.open("sp_face_user");
    }

    /**
     * Flips only the lucky flag and leaves the generated flag alone, so the flipped value stays
     * and is never re-rolled.
     */
    public boolean open(TestActivity activity) {
        SharedPreferenceHelper userPrefs = getUserPrefs();
        boolean isLucky = userPrefs.getBooleanWithDefault("sp_key_lucky_user", false);
        userPrefs.putBooleanSync("sp_key_lucky_user", !isLucky);
        if (isLucky) {
            Toast.makeText(activity, "已经设置为:非幸运用户", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "已经设置为:幸运用户", Toast.LENGTH_SHORT).show();
        }
        return !isLucky;
    }

    private static final class LuckyUserHolder {
        private static final LuckyUser instance = new LuckyUser();
    }


}
