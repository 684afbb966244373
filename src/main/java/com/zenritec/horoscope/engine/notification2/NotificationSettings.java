/*
 * Keeps the app's notification switches as booleans in the sp_app_setting preferences, writing
 * asynchronously and reading with false as the default. The daily and tomorrow switches count as
 * enabled only when HoroscopeRepository also reports a chosen sign, so a switch turned on before a
 * sign is chosen still reads as disabled. The manual flag is stored under its own key and neither
 * enabled check reads it.
 */
package com.zenritec.horoscope.engine.notification2;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;

public final class NotificationSettings {
    public static boolean isManualNotificationSwitch() {
        return getSpBoolean("key_is_manual_set_notification_switch", false);
    }

    public static void setManualNotificationSwitch(boolean isOpened) {
        putSpBoolean("key_is_manual_set_notification_switch", isOpened);
    }

    public static void setNotificationSwitch(boolean isOpened) {
        putSpBoolean("key_switch_notification", isOpened);
    }

    /**
     * A stored true with no chosen sign returns false here, but the stored switch is not changed,
     * so the notifications turn on as soon as a sign is chosen.
     */
    public static boolean isNotificationEnabled() {
        boolean isSwitchOn = getSpBoolean("key_switch_notification", false);
        boolean hasChosenSign = HoroscopeRepository.getInstance().hasChosenSign();
        return isSwitchOn && hasChosenSign;
    }

    private static boolean getSpBoolean(String key, boolean defaultBoolean) {
        return SharedPreferenceHelper.open("sp_app_setting").getBooleanWithDefault(key,
                defaultBoolean);
    }

    public static void setTomorrowNotificationSwitch(boolean isOpened) {
        putSpBoolean("key_switch_tomorrow_notification", isOpened);
    }

    public static boolean isTomorrowNotificationEnabled() {
        return getSpBoolean("key_switch_tomorrow_notification", false) && HoroscopeRepository.getInstance().hasChosenSign();
    }

    private static void putSpBoolean(String key, boolean value) {
        SharedPreferenceHelper.open("sp_app_setting").putBooleanAsync(key, value);
    }
}
