/*
 * Wraps the account SDK in a lazily created singleton and derives user-status flags for the rest
 * of the app. initAccount sets up the SDK with the current network state and then starts a visitor
 * login. A successful visitor login registers a login listener that stores the visitor id in this
 * instance. A failed one retries through a static counter shared by every attempt. The static
 * helpers answer status questions from the buy-channel config, the billing SDK, subscription
 * unlocks and A/B test groups, and several of them just forward to one another.
 */
package com.zenritec.horoscope.engine.stats;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cs.account.AccountSdk;
import com.cs.account.LoginListener;
import com.cs.account.callback.login.VisitorLoginCallback;
import com.cs.account.login.callback.RegisterCallback;
import com.cs.bd.buychannel.BuyChannelProvider;
import com.cs.statistic.StatisticsManager;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.abtest.TestUser;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.NetworkUtils;

public class AccountManager {

    /**
     * Shared by every visitor login attempt in the process and not reset anywhere here, so at most
     * three retries follow the first failure for the whole run: 3, 2 and 1 each retry, and 0
     * reports instead.
     */
    private static volatile int visitorRetries = 3;

    /**
     * Set by the login listener that bindVisitorId registers, or by setVisitorId; it stays null
     * until one of them runs.
     */
    private String visitorId;

    /**
     * Holder idiom: class initialization creates INSTANCE once, thread-safely, on the first
     * getInstance call.
     */
    private static class AccountManagerHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return AccountManagerHolder.INSTANCE;
    }

    /**
     * Auto-login is enabled only when the network is up at this moment, but the visitor login
     * starts right after either way.
     */
    public void initAccount(Context context) {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        AccountSdk.init(HoroscopeApp.getInstance());
        AccountSdk.setNetworkAvailable(networkAvailable);
        AccountSdk.setAutoLoginEnabled(networkAvailable);
        registerVisitor();
    }

    public void registerVisitor() {
        // The statistics user id is preferred; a null or empty id falls back to the device id and
        // sends a "t000_debug" event so the gap shows in stats.
        String userId = StatisticsManager.getUserId(HoroscopeApp.getInstance());
        if (TextUtils.isEmpty(userId)) {
            userId = DeviceUtils.getDeviceId(HoroscopeApp.getInstance());
            StatisticsUploader.getInstance().newBuilder("t000_debug").
                    withMessage("StatisticsManager getUserId return null").send();
            FaceLog.info("StatisticsManager getUserId return null");
        }
        AccountSdk.visitorLogin(userId, new VisitorLoginCallback() {
            @Override
            public void onSuccess() {
                FaceLog.info("游客登陆成功 ");
                bindVisitorId();
            }

            @Override
            public void onFailure(int i, String s) {
                FaceLog.info("游客登陆失败");
                // The retry starts before the counter drops, so the log shows the count before
                // this retry is subtracted; e.g. the first failure logs 3 and leaves 2.
                if (visitorRetries > 0) {
                    registerVisitor();
                    FaceLog.info("重试登陆，重试剩余次数:" + visitorRetries);
                    visitorRetries--;
                } else {
                    StatisticsUploader.getInstance().newBuilder("t000_debug").withCode("2").
                            withMessage("visitor register failed").send();
                }
            }
        });
    }

    /**
     * The listener stays registered with the SDK, and each later success overwrites visitorId with
     * the string the SDK passes; failures are ignored. Each successful visitor login adds one more
     * listener.
     */
    private void bindVisitorId() {
        AccountSdk.addLoginListener(new LoginListener() {
            @Override
            public void onSuccess(String s) {
                visitorId = s;
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    /**
     * Goes straight to the SDK; unlike addLoginListener, it does not initialise the SDK first.
     */
    public void login(Activity activity, RegisterCallback loginCallBack) {
        AccountSdk.login(activity, loginCallBack);
    }

    public static void init(Context context) {
        getInstance().initAccount(context);
    }

    public static int getProductId() {
        return 324;
    }

    public static String getChannel() {
        return NetworkUtils.getChannel(HoroscopeApp.getInstance());
    }

    public static String getBuyChannel() {
        return BuyChannelProvider.getChannelConfig(HoroscopeApp.getInstance()).getBuyChannel();
    }

    public static int getUserFrom() {
        return BuyChannelProvider.getChannelConfig(HoroscopeApp.getInstance()).getUserFrom();
    }

    public static int getConversionType() {
        return getUserFrom();
    }

    /**
     * A user without a buy channel came from the store on their own (organic). Bought users count
     * as logged in: they get the premium features, guides and cards.
     */
    public static boolean isOrganicUser() {
        // A null buy channel and an empty one both count as organic.
        return TextUtils.isEmpty(getBuyChannel());
    }

    /**
     * isLoggedIn, isPremiumEnabled and canShowGuide therefore all return the same value, which is
     * true only when the buy channel is non-empty.
     */
    public static boolean isLoggedIn() {
        return !isOrganicUser();
    }

    public static boolean isPremiumEnabled() {
        return isLoggedIn();
    }

    public static boolean canShowGuide() {
        return isLoggedIn();
    }

    public static boolean isSensitiveUser() {
        return UserInstallInfo.getInstance().isUpgradeDisabledByDefault();
    }

    /**
     * isVip and isSubscribed forward here and read the billing SDK's current state; wasSubscribed
     * asks about past premium instead.
     */
    public static boolean isPremiumUser() {
        return PaySdkManager.getInstance().isPremiumUser();
    }

    public static boolean isVip() {
        return isPremiumUser();
    }

    public static boolean isSubscribed() {
        return isPremiumUser();
    }

    public static boolean wasSubscribed() {
        return PaySdkManager.getInstance().isPastPremiumUser();
    }

    public static boolean isBabyMode() {
        return SubscriptionManager.isUnlocked(4);
    }

    // Test group "a" keeps the default start price; the upgrade group "w" gets the other one.
    public static boolean isDefaultPriceUser() {
        return ABTest.getInstance().isTestUser(TestUser.USER_A);
    }

    public static boolean isAltPriceUser() {
        return ABTest.getInstance().isTestUser(TestUser.USER_W);
    }

    /**
     * Because the SDK is initialised on demand, callers may register listeners before init(); that
     * path also starts a visitor login as a side effect of initAccount.
     */
    public void addLoginListener(LoginListener loginListener) {
        if (!AccountSdk.isInitialized()) {
            // 账号SDK未初始化时先初始化
            initAccount(HoroscopeApp.getInstance());
        }
        AccountSdk.addLoginListener(loginListener);
    }
}
