/*
 * Records install facts in sp_face_user: the version code and time of first install, plus a
 * first-seen time for each version code. Upgrade status is passed on to ABTest. The current
 * version code is the constant 64 in several places: it is the value saved at first launch, the
 * default when nothing is stored, and the threshold for upgrade users. updateInstallRecord must
 * run on launch for the first-launch flag and the timestamps to be set.
 */
package com.zenritec.horoscope.engine.reddot;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.utils.DeviceUtils;

public class UserInstallInfo {

    private static class UserInstallInfoHolder {
        private static final UserInstallInfo instance = new UserInstallInfo();
    }

    private UserInstallInfo() {

    }

    public static UserInstallInfo getInstance() {
        return UserInstallInfoHolder.instance;
    }

    /**
     * On the very first launch this saves the install version and time. On later launches an
     * install recorded below 64 marks the user as an upgrade user. The per-version time is
     * recorded every run, but it is written only once for each version.
     */
    public void updateInstallRecord() {
        if (consumeFirstLaunchFlag()) {
            saveInstallVersionCode();
            saveInstallTime();
        } else {
            if (isInstalledBeforeCurrentVersion()) {
                setUpgradeUser2();
            }
        }

        saveVersionInstallTime();
    }

    public boolean isUpgradeDisabledByDefault() {
        return false;
    }

    // A build switch like isUpgradeDisabledByDefault: this build shows today's article.
    public boolean shouldShowNextDay() {
        return false;
    }

    public boolean isUpgradeDisabled() {
        return isUpgradeDisabledByDefault();
    }

    private boolean isInstalledBeforeCurrentVersion() {
        // For example, a recorded install of 41 gives 64 > 41, true. A missing record defaults to
        // 64 and gives false.
        return 64 > getInstallVersionCode();
    }

    public boolean isTestUser2() {
        return ABTest.getInstance().isTestUser("w");
    }

    private SharedPreferenceHelper getUserPrefs() {
        return SharedPreferenceHelper.open("sp_face_user");
    }

    private void setUpgradeUser2() {
        ABTest.getInstance().setUpgradeUser();
    }

    private void saveInstallVersionCode() {
        getUserPrefs().putIntSync("key_user_install_version_code", 64);
    }

    private void saveInstallTime() {
        long now = System.currentTimeMillis();
        getUserPrefs().putLongSync("key_user_install_time", now);
    }

    public long getInstallTime() {
        // With no stored install time this returns the current time, which makes the install look
        // brand new.
        return getUserPrefs().getLongWithDefault("key_user_install_time", System.currentTimeMillis());
    }

    private void saveVersionInstallTime() {
        // A stored time of 0 is treated as "not yet recorded", so the first launch of each version
        // code keeps its time and later launches leave it alone.
        if (getVersionInstallTime(DeviceUtils.getVersionCode()) == 0) {
            long now = System.currentTimeMillis();
            getUserPrefs().putLongSync("key_user_version_install_time_" + DeviceUtils.getVersionCode(), now);
        }
    }

    public long getVersionInstallTime(int versionCode) {
        return getUserPrefs().getLongWithDefault("key_user_version_install_time_" + versionCode, 0L);
    }


    public int getInstallDays() {
        long firstInTime = getUserPrefs().getLongWithDefault("key_user_install_time", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        long timeDistance = currentTime - firstInTime;
        // Days are counted from 1. For example, 36 hours after install gives 129,600,000 ms /
        // 86,400,000 = 1, plus 1 = day 2. A clock set back by less than a day gives 0 + 1 = 1, and
        // larger negative results are clamped to 1.
        int daysDistance = (int) (timeDistance / 1000 / 60 / 60 / 24 + 1);
        return daysDistance <= 0 ? 1 : daysDistance;
    }

    public int getInstallVersionCode() {
        return getUserPrefs().getIntWithDefault("key_user_install_version_code", 64);
    }

    /**
     * Reads and clears the flag in one step, so only the first call ever returns true. Later
     * calls, including those in the same launch, return false.
     */
    private boolean consumeFirstLaunchFlag() {
        SharedPreferenceHelper userPrefs = getUserPrefs();
        boolean isFirstInValue = userPrefs.getBooleanWithDefault("key_user_is_first_in", true);
        if (isFirstInValue) {
            userPrefs.putBooleanSync("key_user_is_first_in", false);
        }
        return isFirstInValue;
    }

    public static boolean isOriginalBuild() {
        return "original".equals("ace");
    }

    // 安装版本低于 38 时，首次调用记录当前版本，之后仅在记录版本与当前版本一致时返回 true
    public boolean needsTarget26Migration() {
        // Only installs recorded below 38 can return true. Because this code writes 64 and
        // compares against 64, such installs keep getting true on later calls too.
        if (getInstallVersionCode() < 38) {
            SharedPreferenceHelper userPrefs = getUserPrefs();
            int versionCodeFromTarget26 = userPrefs.getIntWithDefault("sp_key_user_version_code_from_target26", 0);
            if (0 == versionCodeFromTarget26) {
                userPrefs.putIntAsync("sp_key_user_version_code_from_target26", 64);
                return true;
            } else {
                if (64 == versionCodeFromTarget26) {
                    return true;
                }
            }
        }

        return false;
    }
}
