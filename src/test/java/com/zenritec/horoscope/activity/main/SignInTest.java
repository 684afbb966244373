package com.zenritec.horoscope.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.entity.ad.ProfileClearedEvent;
import com.zenritec.horoscope.engine.stats.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String DEVICE = "9774d56d682e549c";

    /** The device's id, which a real device has before the app starts (Robolectric's has none). */
    @BeforeClass
    public static void deviceId() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** The server finds the session gone: the app signs in again through Facebook, which answers with the given result. */
    private static String signInAnswered(MainActivity main, int resultCode) {
        ShadowToast.reset();
        EventBus.getDefault().post(new ProfileClearedEvent());
        ShadowActivity.IntentForResult facebook = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(facebook.intent, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInOutcomesReachTheCallback() {
        MainActivity main = AppLauncher.launch();
        // the app's start signed the device in as a visitor
        assertEquals(DEVICE, AccountManager.getInstance().getVisitorId());
        // cancelled, then an answer without a result (an error): both reach the callback's failure
        assertEquals("Network disconnected. Please check network.", signInAnswered(main, Activity.RESULT_CANCELED));
        assertEquals("Network disconnected. Please check network.", signInAnswered(main, Activity.RESULT_OK));
    }
}
