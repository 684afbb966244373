/*
 * Decides whether a user action should queue a rating dialog and records what has already been
 * shown. All state lives in the "sp_app_setting" preferences file: a last-shown date, one boolean
 * per interaction name, a pending interaction string, a fortune flag and a global stop flag.
 * onUserInteraction runs the checks in canShowRateDialog and, when they pass, stores the
 * interaction as pending. Callers read it through getNextDialogInteraction, and after showing the
 * dialog they call markRateDialogShown, which blocks that interaction, clears the pending and
 * fortune state and records today's date. A separate fortune path sets a flag with
 * markFortuneInteraction and tests it with shouldShowFortuneDialog.
 */
package com.zenritec.horoscope.engine.stats;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.utils.DateUtils2;
import com.zenritec.horoscope.utils.FaceLog;

/**
 * 评分弹窗管理类
 * <p>
 * 功能描述：
 * 此类用于管理评分弹窗的展示逻辑，包括根据用户的操作判断是否触发评分弹窗，记录用户的评分弹窗展示状态，
 * 以及记录下一次即将引发评分弹窗的操作。
 * 这个类通过 SharedPreferences 来存储评分弹窗相关的状态。
 * <p>
 * 业务规则：
 * 1. exit_baby_predictor_report / exit_aging_shutter_report / exit_future_teller_report：幸运用户才会触发
 * 2. exit_person_scanner_report：幸运用户或从未订阅的用户触发
 * 3. read_fortune_finish / exit_zodiac_compat_report / exit_love_compat_report：幸运用户或从未订阅的用户，且为英语用户时触发
 * 4. 每天最多弹一次
 * 5. 同一操作引发过弹窗后，该操作不再弹出
 * 6. 评分引导被停止后，不再进行弹窗
 */
public class RateDialogHelper {

    // SharedPreferences 文件名
    private static final String PREF_FILE_NAME = "sp_app_setting";
    // 上次展示评分弹窗的日期
    private static final String PREF_KEY_SHOW_RATE_DATE = "sp_key_rate_show_day";

    // 日志标签
    private static final String TAG = "RateDialog";


    /**
     * 判断今天是否已经展示过评分弹窗
     *
     * @return 如果今天已经展示过评分弹窗，返回 true；否则返回 false
     */
    private static boolean isRateShownToday() {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        // A date that was never saved falls back to the placeholder; the result is plain string
        // equality with today's date from DateUtils2.
        String lastShownDate = sharedPreferences.getStringWithDefault(PREF_KEY_SHOW_RATE_DATE, "00000000");
        FaceLog.info(TAG, "检查今日是否已经展示弹窗：" + (lastShownDate.equals(DateUtils2.getTodayDate())));
        return lastShownDate.equals(DateUtils2.getTodayDate()); // 如果上次展示日期和今天相同，表示已经展示过
    }

    /**
     * 保存今天的日期到 SharedPreferences
     */
    private static void saveRateShownToday() {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        // isRateShownToday compares against this stored date, which limits the app to at most one
        // dialog per day.
        sharedPreferences.putStringAsync(PREF_KEY_SHOW_RATE_DATE, DateUtils2.getTodayDate());
        FaceLog.info(TAG, "弹窗成功，保存当前日期：" + DateUtils2.getTodayDate());
    }

    /**
     * 判断用户是否满足评分弹窗的展示条件
     * <p>
     * 该方法会根据用户的不同交互动作和用户的特定状态来判断是否应该展示评分弹窗。
     * 具体的条件包括用户是否为幸运用户、订阅状态、以及语言设置等。
     *
     * @param interaction 用户的操作类型，例如：
     *                    - "exit_baby_predictor_report"
     *                    - "exit_aging_shutter_report"
     *                    - "exit_future_teller_report"
     *                    - "exit_person_scanner_report"
     *                    - "read_fortune_finish"
     *                    - "exit_zodiac_compat_report"
     *                    - "exit_love_compat_report"
     * @return 如果满足弹窗展示条件，返回 true；否则返回 false
     */
    private static boolean canShowRateDialog(String interaction) {
        // Checks run in order: the global stop flag, then user-type eligibility for the
        // interaction, then the daily limit and the per-interaction flag; any failure leaves the
        // result false.
        boolean isEligible = false;

        // 比较评分引导是否已经停止弹窗，如果所有评分引导都不再展示，则不需要进一步判断
        if (!isRateGuidanceStopped()) {

            FaceLog.info(TAG, "是否为指定的用户类型" + isInteractionEligible(interaction));
            // 判断当前用户类型
            if (isInteractionEligible(interaction)) {
                // The interaction name itself is the preference key of its "already shown" flag,
                // which markRateDialogShown sets.
                SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);

                FaceLog.info(TAG, "当前操作：" + interaction + "是否还没有引发弹窗：" + (!sharedPreferences.getBooleanWithDefault(interaction, false)));

                // 检查今日是否已弹过 / 当前操作是否已经触发过展示
                isEligible = !isRateShownToday() && !sharedPreferences.getBooleanWithDefault(interaction, false);
            }
        }

        return isEligible;
    }

    /**
     * 检查用户操作是否与指定的用户类型条件匹配
     *
     * 此方法通过判断当前用户的幸运状态、订阅状态、语言设置，结合不同的操作类型
     * 来确定用户是否应该触发评分弹窗。根据用户的操作（如“exit_baby_predictor_report”）
     * 和用户的幸运状态或订阅状态来决定是否展示评分引导弹窗。
     *
     * @param interaction 用户的操作类型，表示用户触发的交互动作，如不同的报告页面退出等
     * @return 是否满足触发弹窗的条件
     */
    private static boolean isInteractionEligible(String interaction) {
        boolean isEligible = false;

        // 根据不同的用户操作类型来判断是否满足评分弹窗的触发条件
        switch (interaction) {
            // These three cases fall through to one check that requires a lucky user.
            case "exit_baby_predictor_report":
            case "exit_aging_shutter_report":
            case "exit_future_teller_report":
                // 这些操作对应的用户行为是“幸运用户”，即当前用户必须是幸运用户才能触发评分弹窗
                if (LuckyUser.getInstance().isLuckyUser()) {
                    isEligible = true;
                    FaceLog.info(TAG, "当前是幸运用户，操作是：" + interaction);
                }
                break;

            // Lucky users, or users whom PaySdkManager reports as new, qualify.
            case "exit_person_scanner_report":
                // 该操作对应的用户类型包括：幸运用户和未订阅的新用户
                if (LuckyUser.getInstance().isLuckyUser() || PaySdkManager.getInstance().isNewUser()) {
                    isEligible = true;
                    FaceLog.info(TAG, "当前是幸运用户或者 不是幸运用户但处于从未订阅状态，操作是：exit_person_scanner_report");
                }
                break;

            case "read_fortune_finish":
            case "exit_zodiac_compat_report":
            case "exit_love_compat_report":
                // 这些操作对应的用户类型是“幸运用户或未订阅用户”且“English用户”
                if ((LuckyUser.getInstance().isLuckyUser() || PaySdkManager.getInstance().isNewUser()) && LanguageManager.isEnglish()) {
                    isEligible = true;
                    FaceLog.info(TAG, "当前是幸运用户 或者 是非幸运用户且处于从未订阅状态 并且 是英语用户");
                }
                break;

            default:
                // 对于其他操作，默认返回 false，表示不触发评分弹窗
                isEligible = false;
                break;
        }

        return isEligible;
    }

    /**
     * 添加一个标记，表示此弹窗已经展示过，且今后不再展示该弹窗类型。
     * 此方法用于记录每个操作类型已经引发过弹窗，以避免重复展示弹窗。
     *
     * @param interaction 用于标识该弹窗类型的动作（例如退出某个报告页面）
     */
    public static void markRateDialogShown(String interaction) {
        // Afterwards, canShowRateDialog rejects this interaction permanently and rejects every
        // other one until the date changes.
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        // 将该操作类型的“是否已展示弹窗”标识为 true
        sharedPreferences.putBooleanAsync(interaction, true);
        // 设置下次评分弹窗的交互类型为空，确保下次不会再触发相同的弹窗
        sharedPreferences.putStringAsync("interaction_for_next_dialog", "");
        // 将运势评分弹窗标识为 false，表示不在展示
        sharedPreferences.putBooleanAsync("fortune_interaction_for_dialog", false);
        FaceLog.info(TAG, "弹窗成功，" + interaction + ":此操作不再弹出");

        // 保存今日日期，今日不再进行弹窗
        saveRateShownToday();
    }

    /**
     * 记录下一次即将弹出评分弹窗的操作类型
     *
     * @param interaction 即将引发弹窗的操作类型
     */
    private static void saveNextDialogInteraction(String interaction) {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        // Overwrites any earlier pending interaction; only onUserInteraction calls this, after the
        // checks pass.
        sharedPreferences.putStringAsync("interaction_for_next_dialog", interaction);
        FaceLog.info(TAG, "保存下一个即将引发弹窗的操作是：" + interaction);
    }

    /**
     * 获取下一个即将引发评分弹窗的操作类型
     *
     * @return 返回下一次即将弹窗的操作类型
     */
    public static String getNextDialogInteraction() {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        FaceLog.info(TAG, "获取到下一个即将引发弹窗的操作是：" + sharedPreferences.getStringWithDefault("interaction_for_next_dialog", ""));
        // An empty string means nothing is pending, which is also the value markRateDialogShown
        // restores.
        return sharedPreferences.getStringWithDefault("interaction_for_next_dialog", ""); // 返回下一个弹窗操作
    }

    /**
     * 记录运势交互操作
     * <p>
     * 该方法会在用户通过运势操作后，检查是否符合评分弹窗的触发条件：
     * - 如果运势的操作尚未引发过弹窗，则设置为符合触发条件。
     * - 如果已经引发过弹窗，则避免重复触发。
     */
    public static void markFortuneInteraction() {
        // "read_fortune_finish" here is the per-interaction flag set by markRateDialogShown, so
        // the fortune flag is set at most once and never after that interaction has produced a
        // dialog.
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);

        // 如果运势操作尚未引发过弹窗，则标记为符合触发条件
        if (!sharedPreferences.getBoolean("fortune_interaction_for_dialog") && !sharedPreferences.getBoolean("read_fortune_finish")) {
            FaceLog.info(TAG, "操作符合运势引发弹窗要求");
            sharedPreferences.putBooleanAsync("fortune_interaction_for_dialog", true);
        } else {
            FaceLog.info(TAG, "操作：read_fortune_finish 是否已经引发过弹窗：" + sharedPreferences.getBoolean("read_fortune_finish"));
        }
    }

    /**
     * 判断当前运势操作是否符合触发评分弹窗的条件
     *
     * @return 如果今日尚未弹窗且运势操作符合条件，返回 true；否则返回 false
     */
    public static boolean shouldShowFortuneDialog() {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        FaceLog.info(TAG, "判断运势操作是否符合引发弹窗的条件：" + sharedPreferences.getBoolean("fortune_interaction_for_dialog"));
        // Checks only the daily limit and the fortune flag, which markRateDialogShown clears.
        return !isRateShownToday() && sharedPreferences.getBoolean("fortune_interaction_for_dialog"); // 检查条件并返回
    }

    /**
     * 用户发生交互时，决定是否展示评分弹窗
     * <p>
     * 该方法会根据不同的用户动作来判断是否需要展示评分弹窗，
     * 如果满足展示弹窗的条件，保存下一个即将引发弹窗的操作类型。
     *
     * @param interaction 用户操作类型
     */
    public static void onUserInteraction(String interaction) {
        // 如果满足展示评分弹窗的条件，保存下一次交互的操作类型
        if (canShowRateDialog(interaction)) {
            // When the checks fail nothing is written, so an earlier pending interaction stays in
            // place.
            saveNextDialogInteraction(interaction);
        }
    }

    /**
     * 禁止评分引导界面的展示
     */
    public static void disableRateGuidance() {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        FaceLog.info(TAG, "评分引导不再展示");
        // canShowRateDialog reads this flag first, so once it is set no interaction is queued
        // again; nothing in this class resets it.
        sharedPreferences.putBooleanAsync("stop_all_show", true);
    }

    /**
     * 检查评分引导是否已被停止，不再需要展示
     *
     * @return 如果评分引导已停止展示，返回 true；否则返回 false
     */
    public static boolean isRateGuidanceStopped() {
        SharedPreferenceHelper sharedPreferences = SharedPreferenceHelper.open(PREF_FILE_NAME);
        FaceLog.info(TAG, "评分引导已经展示且用户操作使评分引导 不需再展示：" + sharedPreferences.getBoolean("stop_all_show"));
        return  sharedPreferences.getBoolean("stop_all_show");
    }
}
