/*
 * Sends the app's analytics through the StatisticsManager library and its ad-event reports through
 * AdSdkApi. init must run first with the Application: it registers the package, channel and
 * provider names and starts app-state tracking, with the listed ad and Facebook activities passed
 * as exemptions. Most events are built with StatisticsBuilder, where newBuilder fills a source id,
 * setters fill slot fields that default to "-1", and send wraps them in an EventStatistics that
 * uploadOptionsData uploads at once. Device info and purchase data use their own upload methods,
 * and scheduleUpload sets a repeating alarm.
 */
package com.zenritec.horoscope.engine.stats;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.h5.H5AdActivity;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.ad.url.AdUrlPreParseLoadingActivity;
import com.cs.bd.dyload.core.proxy.activity.StandarProxyActivity;
import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.facebook.CustomTabActivity;
import com.facebook.FacebookActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.alarm.AlarmScheduler;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.entity.model.event.EventStatistics;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;
import com.zenritec.horoscope.entity.model.event.UserStatus;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.NetworkUtils;

public class StatisticsUploader {
    private StatisticsUploader() {
    }

    private static boolean initialized = false;

    /**
     * Passed as the exemption list to enableApplicationStateStatistic; every entry is a
     * third-party ad or Facebook screen.
     */
    private static final Class<Activity>[] exemptActivities = new Class[]{
            AdActivity.class,
            AudienceNetworkActivity.class,
            FacebookActivity.class,
            CustomTabActivity.class,
            MraidVideoPlayerActivity.class,
            MoPubBrowser.class,
            MraidActivity.class,
            MoPubActivity.class,
            StandarProxyActivity.class,
            H5AdActivity.class,
            AdUrlPreParseLoadingActivity.class
    };

    public static void init(Application application) {
        StatisticsManager.initBasicInfo(
                "faceapp.facereading.horoscope.zodica.signs.astrology", NetworkUtils.getChannel(application),
                "faceapp.facereading.horoscope.zodica.signs.astrology" + ".staticsdkprovider");

        StatisticsManager.enableApplicationStateStatistic(application, null, exemptActivities);

        initialized = true;
    }

    public static StatisticsUploader getInstance() {
        return SingletonHolder.instance;
    }

    public static void enableDebugLog() {
        // Library logging is turned on only when FaceLog logging is enabled, so it follows the
        // app's own log switch.
        if (!FaceLog.isEnabled()) {
            return;
        }
        StatisticsManager.getInstance(HoroscopeApp.getInstance()).enableLog(true);
    }

    public void scheduleUpload() {
        // 1000*60*60*8 = 28,800,000 ms, eight hours. The same value is used as the delay before
        // the first trigger and as the repeat interval, with RTC time and a package-based action
        // string.
        long triggerTime = System.currentTimeMillis() + 1000 * 60 * 60 * 8;//每八小时执行下一次
        AlarmScheduler.schedule(HoroscopeApp.getInstance(), AlarmManager.RTC, triggerTime, 1000 * 60 * 60 * 8,
                "faceapp.facereading.horoscope.zodica.signs.astrology" + ".upload.19.statistics");
    }

    public void uploadDeviceInfo(Context context) {
        // The fields are filled from other managers: the channel from NetworkUtils, the user from
        // ABTest, the premium status and a negated test-user flag, while ads-enabled is always
        // false. uploadBasicInfoData reads each field back into its matching argument.
        UserStatus user = new UserStatus();
        user.setPushToken(NetworkUtils.getChannel(context));
        user.setReferrer(ABTest.getInstance().getUser());
        user.setAdsEnabled(false);
        user.setPolicyAccepted(PaySdkManager.getInstance().isPremiumUser());
        user.setVipPurchased(!UserInstallInfo.getInstance().isTestUser2());


        uploadBasicInfoData(user);
    }

    /**
     * Uploads the PurchaseStatistics as its toString text, so the uploaded format is whatever that
     * class produces.
     */
    public static void uploadProtocolData(PurchaseStatistics protocolBuilder) {
        FaceLog.debug("FaceReading", "上传59协议：" + protocolBuilder);
        StatisticsManager.getInstance(HoroscopeApp.getInstance()).upLoadStaticData(protocolBuilder.toString());
    }

    public void uploadOptionsData(EventStatistics builder) {
        //104协议,实例化工具类，调用立即上传底层数据
        StatisticsManager manager = StatisticsManager.getInstance(HoroscopeApp.getInstance());
        // Passes the category and event ids separately, plus the full toString text. The
        // insert-to-DB callbacks are empty, so nothing here reacts to the local write.
        manager.uploadStaticDataForOptions(
                builder.getCategoryId(),
                builder.getEventId(),
                builder.toString(),
                new OnInsertDBListener() {
                    @Override
                    public void onBeforeInsertToDB() {

                    }

                    @Override
                    public void onInsertToDBFinish() {

                    }
                },
                new OptionBean(
                        3,
                        true));
        FaceLog.info("HoroscopeStatistics", "立即上传104协议" + builder.toString());
    }

    public void uploadBasicInfoData(UserStatus builder) {
        StatisticsManager manager = StatisticsManager.getInstance(HoroscopeApp.getInstance());
        // The arguments are positional and must stay in this order: the fixed 324, then token,
        // policy flag, ads flag, referrer, VIP flag and device description.
        manager.upLoadBasicInfoStaticData(
                String.valueOf(324),
                builder.getPushToken(),
                builder.isPolicyAccepted(),
                builder.isAdsEnabled(),
                builder.getReferrer(),
                builder.isVipPurchased(),
                builder.describeDevice());
    }

    /**
     * Reports a click only when the bean carries a non-empty ad view list, so a null bean or an
     * empty list is silently skipped. The first view is cast to SdkAdSourceAdWrapper, so that list
     * must hold that type.
     */
    public static void reportAdClick(AdModuleInfoBean adModuleInfoBean) {
        FaceLog.debug("FaceReading", "uploadAdClickStatistics");
        if (adModuleInfoBean != null && adModuleInfoBean.getSdkAdSourceAdInfoBean() != null
                && adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() != null
                && adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().size() > 0) {

            FaceLog.debug("FaceReading", "uploadAdClickStatistics start upload");
            AdSdkApi.sdkAdClickStatistic(HoroscopeApp.getInstance(), adModuleInfoBean.getModuleDataItemBean(),
                    (SdkAdSourceAdWrapper) adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
        }
    }

    public static void uploadAdClick(AdModuleInfoBean adModuleInfoBean) {
        reportAdClick(adModuleInfoBean);
    }

    /**
     * Reports an impression by one of two routes. A non-empty ad info list takes priority, and its
     * first entry goes to showAdvert; otherwise the first SDK ad view, if present, goes to
     * sdkAdShowStatistic. With neither, nothing is reported.
     */
    public static void reportAdShow(AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean == null) {
            return;
        }
        if (adModuleInfoBean.getAdInfoList() != null && adModuleInfoBean.getAdInfoList().size() > 0) {
            AdSdkApi.showAdvert(HoroscopeApp.getInstance(), adModuleInfoBean.getAdInfoList().get(0), "", null);

        } else if (adModuleInfoBean.getSdkAdSourceAdInfoBean() != null
                && adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() != null
                && adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().size() > 0) {
            AdSdkApi.sdkAdShowStatistic(HoroscopeApp.getInstance(), adModuleInfoBean.getModuleDataItemBean(),
                    (SdkAdSourceAdWrapper) adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
        }
    }

    /**
     * StatisticsBuilder is an inner class, so it is bound to this instance, and send calls
     * uploadOptionsData on it.
     */
    public StatisticsBuilder newBuilder(String sourceId) {
        return this.new StatisticsBuilder(sourceId);
    }

    public StatisticsBuilder event(String sourceId) {
        return newBuilder(sourceId);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final StatisticsUploader instance = new StatisticsUploader();
    }

    /**
     * Collects one event's fields. Every unset slot is sent as "-1", status is always "1", and
     * each call to a sending method uploads a new event.
     */
    public class StatisticsBuilder {

        String sourceId = "";
        String clickType = "-1";
        String status = "1";
        String itemId = "-1";
        String pageId = "-1";
        String tabId = "-1";
        String extraOne = "-1";
        String extraTwo = "-1";
        String extraThree = "-1";

        private StatisticsBuilder(String sourceId) {
            this.sourceId = sourceId;
        }

        public StatisticsBuilder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public StatisticsBuilder setEntrance(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public StatisticsBuilder setClickType(String clickType) {
            this.clickType = clickType;
            return this;
        }

        public StatisticsBuilder setTab(String tabId) {
            this.tabId = tabId;
            return this;
        }

        public StatisticsBuilder setRemark(String extraThree) {
            this.extraThree = extraThree;
            return this;
        }

        // Callers name the slots in several ways: item (obj), entrance, tab, position, remark.
        public StatisticsBuilder setType(String v) { return setItemId(v); }
        /**
         * Each alias overwrites its slot, so the last call wins: setLabel("a").setSource("b")
         * sends item id "b".
         */
        public StatisticsBuilder type(String v) { return setItemId(v); }
        public StatisticsBuilder setLabel(String v) { return setItemId(v); }
        public StatisticsBuilder setSource(String v) { return setItemId(v); }
        public StatisticsBuilder setAction(String v) { return setItemId(v); }
        public StatisticsBuilder withAction(String v) { return setItemId(v); }
        public StatisticsBuilder setResult(String v) { return setItemId(v); }
        public StatisticsBuilder withCode(String v) { return setItemId(v); }
        public StatisticsBuilder withIndex(String v) { return setItemId(v); }
        public StatisticsBuilder setParam(String v) { return setItemId(v); }
        public StatisticsBuilder addParam(String v) { return setItemId(v); }
        public StatisticsBuilder withParam(String v) { return setItemId(v); }
        public StatisticsBuilder param(String v) { return setItemId(v); }
        public StatisticsBuilder addValue(String v) { return setItemId(v); }
        public StatisticsBuilder setValue(String v) { return setEntrance(v); }
        public StatisticsBuilder withValue(String v) { return setEntrance(v); }
        public StatisticsBuilder withType(String v) { return setEntrance(v); }
        public StatisticsBuilder withResult(String v) { return setEntrance(v); }
        public StatisticsBuilder setPage(String v) { return setEntrance(v); }
        public StatisticsBuilder setStep(String v) { return setEntrance(v); }
        public StatisticsBuilder withMessage(String v) { return setTab(v); }
        public StatisticsBuilder setPosition(String v) { extraOne = v; return this; }
        public StatisticsBuilder setDuration(String v) { return setPosition(v); }
        public StatisticsBuilder withDuration(String v) { return setPosition(v); }
        public StatisticsBuilder remark(String v) { return setRemark(v); }
        public StatisticsBuilder setExtra(String v) { return setRemark(v); }
        public StatisticsBuilder withExtra(String v) { return setRemark(v); }
        /**
         * upload, report and build all send immediately, so calling any two of them on one builder
         * sends the event twice.
         */
        public void upload() { send(); }
        public void report() { send(); }
        public void build() { send(); }

        public void send() {
            // A click type is derived only when it is still "-1": lucky users get "2", otherwise
            // premium users get "1", and all others get "3". A value set with setClickType is kept
            // as is.
            if (clickType.equals("-1")) {
                this.clickType = LuckyUser.getInstance().isLuckyUser() ? "2"
                        : (PaySdkManager.getInstance().isPremiumUser() ? "1" : "3");
            }

            EventStatistics statistics = new EventStatistics(clickType, sourceId, status,
                    itemId, pageId, tabId, extraOne, extraTwo, extraThree);

            uploadOptionsData(statistics);
        }
    }
}
