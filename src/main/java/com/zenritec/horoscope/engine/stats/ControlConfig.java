/*
 * Holds the app's server-driven settings in one shared instance. Ad configuration responses are
 * indexed into three SparseArrays keyed by parsed position numbers, while the base configuration
 * is kept whole and read field by field. Ad queries translate an ad type code into a key through
 * one of three switch tables (toPageId, toAreaKey, toWeightKey), look that key up, and fall back
 * to fixed defaults when nothing matches. Storing a new base configuration also re-applies the
 * server notification switch and reschedules only the daily pushes whose computed time changed.
 * Most getters return a fixed default while no base configuration has been stored.
 */
package com.zenritec.horoscope.engine.stats;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.notification.NotificationHelper;
import com.zenritec.horoscope.engine.notification2.NotificationSettings;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.entity.AdSlot;
import com.zenritec.horoscope.entity.model.ad.AdConfigResponse;
import com.zenritec.horoscope.entity.model.ad.AdConfigResponse.AdData.AdPositionGroup.AdPositionItem;
import com.zenritec.horoscope.entity.model.ad.AdConfigResponse.AdData.AdSwitchGroup.AdSwitchItem;
import com.zenritec.horoscope.entity.model.ad.AdConfigResponse.AdData.ClickConfigGroup;
import com.zenritec.horoscope.entity.model.ad.AdConfigResponse.AdData.ClickConfigGroup.ClickConfig;
import com.zenritec.horoscope.entity.model.config.BaseConfigResponse;
import com.zenritec.horoscope.utils.FaceLog;

/**
 * 配置管理工具类
 */
@SuppressWarnings("WeakerAccess")
public class ControlConfig {

    /**
     * Compared against the switch state parsed as an int, so only a value of exactly 1 turns a
     * page on.
     */
    private static final int SWITCH_ON = 1;                    // 开关开：值 1

    // --------------------------------------------------------------------------

    /**
     * 获取各广告位对应的设置指令 -- 单例
     */
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which the JVM does once on the first
         * getInstance call, giving lazy creation without explicit locking.
         */
        private static final ControlConfig INSTANCE = new ControlConfig();
    }

    /**
     * 获取实例对象
     *
     * @return ControlConfig
     */
    public static ControlConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // --------------------------------------------------------------------------

    private BaseConfigResponse config;                              // 基础配置信息

    /**
     * Switch rules keyed by each item's position parsed to int; getPageRule reads them through
     * toPageId.
     */
    private SparseArray<AdSwitchItem> pageRules = new SparseArray<>();
    /**
     * Click-area rules keyed by parsed position; key 1 is the fallback that getClickAreaType and
     * getClickAreaProbability use when no exact key matches.
     */
    private SparseArray<ClickConfig> regionRules = new SparseArray<>();
    /**
     * Position rules keyed by parsed position, read by getAdWeight through toWeightKey.
     */
    private SparseArray<AdPositionItem> weightRules = new SparseArray<>();

    // --------------------------------------------------------------------------

    /**
     * 构造方法
     */
    private ControlConfig() {
    }

    /**
     * 更新配置信息
     *
     * @param response 广告配置信息
     */
    public void update(AdConfigResponse response) {
        // A null response or null data leaves every stored rule untouched.
        if (response == null || response.getData() == null) {
            return;
        }

        if (response.getData().getSwitchGroup() != null) {
            for (AdSwitchItem item : response.getData().getSwitchGroup().getItems()) {
                // put replaces any item already stored under the same position, and positions
                // absent from this response keep the item stored by an earlier call, because the
                // arrays are never cleared.
                pageRules.put(Integer.parseInt(item.getPosition()), item);
            }
        }

        // Runs between the two groups; its early return only skips the click group, so the
        // position group below is still loaded.
        loadRegionRules(response);

        if (response.getData().getPositionGroup() != null) {
            for (AdPositionItem item : response.getData().getPositionGroup().getItems()) {
                weightRules.put(Integer.parseInt(item.getPosition()), item);
            }
        }
    }

    /**
     * 加载区域规则
     *
     * @param response 广告配置信息
     */
    private void loadRegionRules(AdConfigResponse response) {
        // 服务器下发的点击区域配置
        ClickConfigGroup group = response.getData().getClickGroup();
        // The whole click group is skipped when its first config is null, even if other items
        // exist.
        if (group == null || group.getFirstConfig() == null) {
            return;
        }

        for (ClickConfig clickConfig : group.getItems()) {
            // A non-numeric position throws NumberFormatException, which skips only that item
            // while the loop continues with the rest.
            try {
                int key = Integer.parseInt(clickConfig.getPosition());
                regionRules.put(key, clickConfig);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * 配置信息 -- setter()
     *
     * @param config 最新配置信息
     */
    public void update(BaseConfigResponse config) {
        // Push times are captured before the swap so the comparisons below can detect a change;
        // with no earlier config both values are -1.
        long beforeToday = getTodayPushTimeMillis();
        long beforeTomorrow = getTomorrowPushTimeMillis();

        this.config = config;
        // Runs after the assignment so it reads the new configuration.
        applyPushSwitch();

        // 时间发生变化时，修改待发通知
        if (beforeToday != getTodayPushTimeMillis()) {
            // Example: the old config had no today time (-1) and the new one has "08:30", which
            // parses to 30600000, so the daily push is rescheduled; an unchanged time triggers
            // nothing.
            NotificationHelper.getInstance().scheduleDailyPush(getTodayPushTimeMillis());
        }

        if (beforeTomorrow != getTomorrowPushTimeMillis()) {
            NotificationHelper.getInstance().scheduleTomorrowPush(getTomorrowPushTimeMillis());
        }
    }

    /**
     * 获取页面对应的监控 -- Private
     *
     * @param pageId 页面 ID
     * @return AdSwitchItem
     */
    private AdSwitchItem getPageRule(int pageId) {
        // The argument goes through toPageId, so only codes listed there reach a real key; any
        // other code looks up key -1.
        int position = toPageId(pageId);
        return pageRules.get(position);
    }

    /**
     * 页面开关是否启用 -- 单独页面
     *
     * @param pageId 页面 ID
     * @return 是，启用开关；否则，关闭开关
     */
    public boolean isPageSwitchOn(int pageId) {
        AdSwitchItem switchItem = getPageRule(pageId);
        if (switchItem == null) {
            // Without a stored rule the page counts as switched off.
            return false;
        }

        // A non-numeric switch state throws NumberFormatException out of this method.
        return Integer.parseInt(switchItem.getSwitchState()) == SWITCH_ON;
    }

    /**
     * 页面间隔是否已达到 -- 单独页面
     *
     * @param pageId     页面 ID
     * @param lastTarget 上次广告更新的时间
     * @return 是否到达需求的时间
     */
    public boolean isPageIntervalPassed(int pageId, long lastTarget) {
        AdSwitchItem switchItem = getPageRule(pageId);
        if (switchItem == null) {
            // No rule means the interval is treated as not yet passed.
            return false;
        }

        // timeSplit is in minutes; e.g. 5 gives 300000 ms, and the comparison is strict, so
        // exactly 5 minutes after lastTarget still returns false.
        long finalTime = switchItem.getTimeSplit() * 60000L;
        return System.currentTimeMillis() - lastTarget > finalTime;
    }

    /**
     * 页面间隔是否已达到 -- 默认时间
     *
     * @param pageId 页面 ID
     * @return true
     */
    public boolean isPageEnabledByDefault(int pageId) {
        // Ignores pageId and always returns true.
        return true;
    }

    /**
     * 页面延时是否已达到 -- 单独页面
     *
     * @param pageId     页面 ID
     * @param lastTarget 上次广告更新的时间
     * @return 是否到达需求的时间
     */
    public boolean isPageDelayPassed(int pageId, long lastTarget) {
        AdSwitchItem switchItem = getPageRule(pageId);
        if (switchItem == null) {
            return false;
        }

        // Same arithmetic as isPageIntervalPassed but with firstMonitorTime minutes, e.g. 2
        // minutes gives 120000 ms.
        long finalTime = switchItem.getFirstMonitorTime() * 60000L;
        return System.currentTimeMillis() - lastTarget > finalTime;
    }

    /**
     * 获取主页是否已经达到显示值
     *
     * @param appLaunchTimes 启动次数
     * @return 是否达到最低值
     */
    public boolean hasReachedStartCount(int appLaunchTimes) {
        if (config == null) {
            // Without a base config the launch-count threshold is never reached.
            return false;
        }

        return appLaunchTimes >= config.getStartPageCount();
    }

    /**
     * 获取推送日期的时间设定
     *
     * @return 推送日期的时间设定，未配置时返回 -1
     */
    public long getTodayPushTimeMillis() {
        // -1 means not configured, both when no config is stored and when the time string is
        // empty.
        return config == null ? -1L : parsePushTimeMillis(config.getTodayPushTime());
    }

    /**
     * 获取推送明日日期的时间设定
     *
     * @return 推送明日日期的时间设定，未配置时返回 -1
     */
    public long getTomorrowPushTimeMillis() {
        return config == null ? -1L : parsePushTimeMillis(config.getTomorrowPushTime());
    }

    /**
     * 解析推送时间
     *
     * @param todayPushTime 要解析的字符串时间（时:分）
     * @return 解析时间对应的毫秒值，为空时返回 -1
     */
    private long parsePushTimeMillis(String todayPushTime) {
        if (TextUtils.isEmpty(todayPushTime)) {
            return -1L;
        }
        FaceLog.debug("推送：每日" + todayPushTime);

        // 获取小时和分钟
        String[] splits = todayPushTime.split(":");
        // Expects "hours:minutes"; e.g. "08:30" gives 8 × 3600000 = 28800000 plus 30 × 60000 =
        // 1800000, a total of 30600000 ms from the start of the day. Input without a colon or with
        // non-numeric parts throws out of this method.
        long hour = Integer.parseInt(splits[0]) * 3600000L;
        long minute = Integer.parseInt(splits[1]) * 60000L;

        return hour + minute;
    }

    /**
     * 更新推送的通知栏设定
     */
    private void applyPushSwitch() {
        if (config != null) {
            // A switch the user set by hand takes precedence, so server values are ignored
            // entirely.
            if (NotificationSettings.isManualNotificationSwitch()) {
                FaceLog.debug("推送：服务器下发失效，用户已手动设定过推送开关");
            } else if ("100".equals(config.getNotificationGet())) {
                NotificationSettings.setNotificationSwitch(true);
                NotificationSettings.setTomorrowNotificationSwitch(true);
                FaceLog.debug("推送：根据服务器下发，推送开");
            } else {
                NotificationSettings.setNotificationSwitch(false);
                NotificationSettings.setTomorrowNotificationSwitch(false);
                FaceLog.debug("推送：根据服务器下发，推送关");
            }
        }
    }

    /**
     * 获取相面开关
     *
     * @return true -- 开，false -- 关
     */
    public boolean isFaceOpen() {
        // Face reading counts as open while no base config is stored.
        return config == null || config.isFaceOpen();
    }

    /**
     * 智慧书是否解锁
     *
     * @param appLaunchTimes 启动次数
     * @return 启动次数是否达到智慧书的解锁条件
     */
    public boolean isWisdomBookUnlocked(int appLaunchTimes) {
        int[] control = getWisdomBookControl();
        // With the default threshold of 999, the book stays locked below 999 launches until a
        // config supplies a lower value.
        return appLaunchTimes >= control[0];
    }

    /**
     * 获取智慧书解锁条件
     *
     * @return 智慧书解锁条件 int[0] -- 最低开启次数
     */
    public int[] getWisdomBookControl() {
        // These defaults apply when there is no config or the string does not split on ";" into
        // exactly two parts; e.g. "3;5" yields {3, 5}.
        int[] control = {999, 2};
        if (config != null) {
            String[] controlStr = config.getWisdombookControl().split(";");
            if (controlStr.length == 2) {
                control[0] = Integer.parseInt(controlStr[0]);
                control[1] = Integer.parseInt(controlStr[1]);
            }
        }
        return control;
    }


    /**
     * 获取塔罗牌引导
     *
     * @return 塔罗牌引导，未配置或解析失败时返回 0
     */
    public int getTarotTrack() {
        if (config!=null) {
            try {
                // Any parsing failure, including a null string, falls back to 0.
                return Integer.parseInt(config.getTarotTrack());
            }catch (Exception e){
                return 0;
            }
        }

        return 0;
    }

    /**
     * 评分引导是否展示
     *
     * @return 是否展示评分引导界面
     */
    public boolean shouldShowRatingGuide() {
        boolean showGuide = false;
         // Organic users never see the guide, whatever the config says.
         if (AccountManager.isOrganicUser()) {
             return showGuide;
        }

        // Upgrade-disabled or sensitive users read the nature-user setting and default to off
        // without config; all other users read the buy-user setting and default to on.
        if (UserInstallInfo.getInstance().isUpgradeDisabledByDefault() || AccountManager.isSensitiveUser()) {

            if (config==null) {
                FaceLog.debug("评分引导：自然，敏感，带量用户,没有拿到基础服务后台配置，默认关");
                return showGuide;
            }

            // Only the exact string "1" enables the guide.
            showGuide = config.getRatingCtrlNatureUser().equals("1");

            FaceLog.debug("评分引导：自然，敏感，带量用户，基础服务后台配置："+showGuide);
        }else {

            if (config==null) {
                FaceLog.debug("评分引导：买量用户,没有拿到基础服务后台配置，默认开");
                return true;
            }

            showGuide = config.getRatingCtrlBuyUser().equals("1");
            FaceLog.debug("评分引导：买量用户，基础服务后台配置："+showGuide);

        }

        return showGuide;
    }

    /**
     * 评分功能是否开启
     *
     * @return true -- 开
     */
    public boolean isRatingEnabled() {
        // Always true, regardless of config.
        return true;
    }

    /**
     * 获取相面的拒绝阈值线，用户相面得分低于该值的拒绝查看
     * @return 相面的分数，低于该值拒绝查看报告
     */
    public int getFaceLowestScore() {
        // 30 is the fallback threshold when no config is stored.
        return config==null ? 30 : config.getFaceLowestScore();
    }

    /**
     * 相面结果展示方式
     * @return 相面结果展示方式，未配置时返回 0
     */
    public int getFaceReportStyle() {
        return config == null ? 0 : config.getFaceGetReportStyle();
    }

    /**
     * 获取点击区域类型
     *
     * @param adType 广告类型
     * @return 点击区域类型
     */
    public String getClickAreaType(int adType) {
        String title = AdSlot.getTitle(adType);

        // 找到精准的广告位配置
        ClickConfig clickConfig = regionRules.get(toAreaKey(adType));
        // Lookup order is the exact key from toAreaKey, then key 1, then the literal "0"; e.g. ad
        // type 4129 maps to key 9, and if no rule has position 9 the key-1 rule answers.
        if (clickConfig != null) {
            FaceLog.debug(title + "广告：点击区域控制(类型)：找到了精准服务器配置");
            return clickConfig.getClickArea();
        }

        // 如果找不到匹配的广告位设定，直接拿标准的
        clickConfig = regionRules.get(1);
        if (clickConfig != null) {
            FaceLog.debug(title +  "广告：点击区域控制(类型)：未找到了精准服务器配置，采用ALL");
            return clickConfig.getClickArea();
        }

        FaceLog.debug(title +  "广告：点击区域控制(类型)：未找到了服务器配置，仅点击区域可点");
        return "0";
    }

    /**
     * 获取点击区域触发概率
     *
     * @param adType 广告类型
     * @return 点击区域触发概率
     */
    public int getClickAreaProbability(int adType) {
        String title = AdSlot.getTitle(adType);

        // 找到精准的广告位配置
        ClickConfig clickConfig = regionRules.get(toAreaKey(adType));
        if (clickConfig != null) {
            FaceLog.debug(title + "广告：点击区域控制(概率)：找到了精准服务器配置");
            // crowdDilution is parsed as an int; uses the same three-step fallback as
            // getClickAreaType, ending at 0.
            return Integer.parseInt(clickConfig.getCrowdDilution());
        }

        // 如果找不到匹配的广告位设定，直接拿标准的
        FaceLog.debug(title +  "广告：点击区域控制(概率)：未找到了精准服务器配置，采用ALL");

        clickConfig = regionRules.get(1);
        if (clickConfig != null) {
            FaceLog.debug(title +  "广告：点击区域控制(概率)：未找到了服务器配置，默认0");
            return Integer.parseInt(clickConfig.getCrowdDilution());
        }

        return 0;
    }

    /**
     * 获取广告权重
     *
     * @param adType 广告类型
     * @return 广告权重，未配置时使用默认值
     */
    public int getAdWeight(int adType) {
        AdPositionItem positionItem = weightRules.get(toWeightKey(adType));
        // Example: ad type 4104 maps to key 7; if no position-7 item was loaded, or the type has
        // no mapping (key -1), the weight is 50.
        return positionItem != null ? positionItem.getAllowCloseChance() : getDefaultAdWeight(adType);
    }

    /**
     * 获取默认的广告权重
     *
     * @param adType 广告类型
     * @return 默认广告权重 50
     */
    private int getDefaultAdWeight(int adType) {
        // Ignores adType, so every unmapped or unconfigured type gets 50.
        return 50;
    }

    /**
     * 将广告位转换成页面点击事件
     *
     * @param adType 广告位代码
     * @return 页面点击事件代码，无对应时返回 -1
     */
    private int toPageId(int adType) {
        // Maps ad type codes to pageRules keys; codes not listed yield -1.
        switch (adType) {
            case 4103:
                return 5;

            case 4104:
                return 7;

            case 4105:
                return 8;

            case 4106:
                return 10;

            case 4108:
                return 6;

            case 4112:
                return 9;

            case 4128:
                return 15;

            case 4129:
                return 17;

            case 4130:
                return 19;

            case 4131:
                return 20;

            case 4132:
                return 18;

            case 4133:
                return 16;

            case 4134:
                return 21;

            case 4135:
                return 22;

            case 4137:
                return 24;

            case 4138:
                return 25;

            case 4139:
                return 26;

            case 4140:
                return 27;

            case 4141:
                return 28;

            case 4142:
                return 29;

            default:
                return -1;
        }
    }

    /**
     * 将页面对应于广告配置中的位置参数
     *
     * @param adType 广告类型
     * @return 广告位置参数，无对应时返回 -1
     */
    public int toAreaKey(int adType) {
        // Codes not listed return -1, so getClickAreaType and getClickAreaProbability fall through
        // to the key-1 rule.
        switch (adType) {
            case 4127:
                return 12;

            case 4129:
                return 9;

            case 4131:
                return 10;

            case 4133:
                return 8;

            case 4134:
                return 14;

            case 4135:
                return 15;

            case 4137:
                return 16;

            case 4138:
                return 17;

            case 4139:
                return 18;

            case 4140:
                return 19;

            case 4141:
                return 20;

            case 4142:
                return 21;

            default:
                return -1;
        }
    }

    /**
     * 将广告位置转换成对应的参数代码
     *
     * @param adType 广告位置代码
     * @return 对应参数代码，无对应时返回 -1
     */
    private int toWeightKey(int adType) {
        // Only four ad types have weight keys; all others get the default weight.
        switch (adType) {
            case 4104:
                return 7;

            case 4126:
                return 8;

            case 4130:
                return 2;

            case 7451:
                return 3;

            default:
                return -1;
        }
    }

    /**
     * 获取幸运比例
     * @return 幸运比例，未配置时返回 0
     */
    public int getLuckyRatio() {
        // 0 when no base config is stored.
        return config == null ? 0 : config.getLuckyRatio();
    }
}
