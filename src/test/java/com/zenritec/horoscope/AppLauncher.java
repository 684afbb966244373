package com.zenritec.horoscope;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evranix.gdprprivacypolicy.activity.GDPRPolicyMainActivity;
import com.zenritec.horoscope.activity.StartActivity;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/** Launches the app as a user does: StartActivity, the consent screen when it opens (agreed by its own button), MainActivity. */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static MainActivity launch() {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = splash.get();
        ShadowActivity.IntentForResult consent = shadowOf(start).getNextStartedActivityForResult();
        if (consent != null) {
            GDPRPolicyMainActivity policy = Robolectric.buildActivity(GDPRPolicyMainActivity.class, consent.intent).setup().get();
            policy.findViewById(R.id.tv_agree_policy).performClick();
            shadowOf(start).receiveResult(consent.intent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        }
        Intent main = shadowOf(start).getNextStartedActivity();
        // as the host does with the finished splash: its player is released and its pending jump dropped
        splash.pause().stop().destroy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
