/*
 * Singleton that links the commerce SDK to the privacy-policy consent flow. initAdSdk configures
 * CommerceManager. Once registerEventBus subscribes this instance to the default EventBus: an
 * opened policy page refreshes ads, agreement enables the SDK and runs AppInitializer, and a
 * delete request registers this as the data-delete listener. The SDK's onDataDeleted then
 * unregisters it and posts the result. A following DeleteCompletedEvent stops services and then
 * either clears app data or kills the app's processes. None of these handlers run before
 * registerEventBus.
 */
package com.zenritec.horoscope;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.cs.bd.commerce.api.CommerceApi;
import com.cs.bd.commerce.api.CommerceConfig;
import com.cs.bd.commerce.core.CommerceManager;
import com.evranix.gdprprivacypolicy.event.AgreePolicyEvent;
import com.evranix.gdprprivacypolicy.event.DeleteCompletedEvent;
import com.evranix.gdprprivacypolicy.event.DeleteRequestEvent;
import com.evranix.gdprprivacypolicy.event.LearnMoreEvent;
import com.evranix.gdprprivacypolicy.event.PolicyPageOpenedEvent;
import com.evranix.gdprprivacypolicy.event.ServerDataDeletedEvent;
import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.utils.NetworkUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppController implements CommerceApi.DataDeleteListener {
    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class AppControllerHolder {
        private static final AppController instance = new AppController();
    }

    public static AppController getInstance() {
        return AppControllerHolder.instance;
    }

    private AppController() {
    }


    public void initAdSdk() {
        // Needs HoroscopeApp.onCreate to have set the static application first. parseInt throws
        // NumberFormatException if the cid string resource is not a decimal integer. Debug mode
        // turns on both the debug flag and the test server.
        Context context = HoroscopeApp.getInstance();
        CommerceConfig cfg = new CommerceConfig();
        boolean test = NetworkUtils.isDebugMode(context);
        cfg.setCid(Integer.parseInt(context.getString(R.string.cfg_commerce_cid)));
        cfg.setDebug(test);
        cfg.setTestServer(test);
        cfg.setNewUser(hasFewLaunches());
        CommerceManager.getInstance().init(HoroscopeApp.getInstance(), cfg);
    }

    /**
     * An install version code below 11 counts as a new user: 10 gives true, 11 gives false.
     * HoroscopeApp also uses this result to decide whether to initialize at once.
     */
    public boolean hasFewLaunches() {
        int installCode = UserInstallInfo.getInstance().getInstallVersionCode();
        if (installCode < 11) {
            return true;
        }
        return false;
    }

    public void addAdListener(CommerceApi.StateListener listener) {
        CommerceManager.getInstance().addStateListener(listener);
    }

    public boolean isAdReady() {
        return CommerceManager.getInstance().isReady();
    }

    /**
     * The data-collection setting is offered while data is shared with the commerce SDK.
     */
    public boolean isShareEnabled() {
        // Returns exactly what isAdReady returns.
        return isAdReady();
    }

    private void clearAppData() {
        // API 19 is KITKAT, where clearApplicationUserData is available. Older devices run the
        // shell command pm clear with the package name instead, and an IOException there is only
        // printed.
        if (Build.VERSION.SDK_INT >= 19) { // KITKAT
            ActivityManager am = (ActivityManager) HoroscopeApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            am.clearApplicationUserData();
        } else {
            try {
                String packageName = "faceapp.facereading.horoscope.zodica.signs.astrology";
                Runtime.getRuntime().exec("pm clear " + packageName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void killAppProcesses() {
        ActivityManager am = (ActivityManager) HoroscopeApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processesInfoList = am.getRunningAppProcesses();
        // Kills every pid that getRunningAppProcesses reports.
        for (ActivityManager.RunningAppProcessInfo process : processesInfoList) {
            Process.killProcess(process.pid);
        }
    }

    private void registerAdListener() {
        CommerceManager.getInstance().addDataDeleteListener(this);
    }

    private void unregisterAdListener() {
        CommerceManager.getInstance().removeDataDeleteListener(this);
    }

    private void refreshAds() {
        CommerceManager.getInstance().refresh();
    }

    @Override
    public void onDataDeleted(int result, boolean mainThread) {
        // One request, one result: the next request registers again.
        unregisterAdListener();
        // A result of 0 is treated as success and passed as the event's second argument.
        EventBus.getDefault().post(new ServerDataDeletedEvent(result, result == 0));
    }

    public void enableAdSdk() {
        CommerceManager.getInstance().enable();
    }

    public void registerEventBus() {
        // EventBus throws if a subscriber registers twice, so this check makes repeated calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onShownGDPR(PolicyPageOpenedEvent event) {
        refreshAds();
    }

    @Subscribe
    public void onOpenPrivacyPolicy(LearnMoreEvent event) {
        String privacyPolicyUrl = "http://resource.example/soft/file/term/1272/FaceReading_privacy.html";
        PolicyActivity.start(HoroscopeApp.getInstance(), privacyPolicyUrl);
    }

    @Subscribe
    public void onGDPRAgreement(AgreePolicyEvent event) {
        enableAdSdk();
        // Enables the SDK before initializing. initialize has its own once-only guard, so a
        // repeated agreement does no extra work.
        AppInitializer.getInstance().initialize();
    }

    @Subscribe
    public void onStopApp(DeleteCompletedEvent event) {
        AppInitializer.getInstance().stopServices();
        // Services stop first. A successful deletion, or a user flagged by isTestUser2, gets a
        // full data clear; every other case only kills processes.
        if (event.getSuccess() || UserInstallInfo.getInstance().isTestUser2()) {
            clearAppData();
        } else {
            killAppProcesses();
        }
    }

    @Subscribe
    public void performDisagree(DeleteRequestEvent event) {
        // Both the settings screen (confirmed) and the consent screen ask for the deletion; the
        // result comes back through onDataDeleted.
        registerAdListener();
    }

    public void unregisterEventBus() {
        // Mirrors registerEventBus, so unregistering an instance that isn't registered is a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
