/*
 * Drives the app with Robolectric to check the update prompt and the rate prompt that appear after
 * a user reads a forecast and leaves the horoscope tab. promptAfterReading launches the app and
 * dismisses the premium guide. It can pick a sign, then pages the forecast and taps the view that
 * brings the home rating dialog, answering yes. submit enters stars on the rating dialog that
 * follows and reads back the latest toast. HoroscopeServer and VersionApi must be set before
 * launch, and tearDown resets both so later tests see no published version.
 */
package com.zenritec.horoscope.activity.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.services.version.VersionApi;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class RatePromptsTest {

    /**
     * Runs the main looper over and over for about ms of wall time, sleeping 50 ms between passes,
     * so work handed back to the main thread has time to land; a single idle() only drains what is
     * already queued.
     */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    /**
     * Looks up a shown DialogFragment by tag and returns its Dialog; if no fragment has that tag,
     * the call on the null result throws and the test errors out.
     */
    static Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Submits the given stars on the rating dialog; returns the toast shown. */
    static String submit(FragmentActivity activity, int stars) {
        // The rating dialog must already be shown under this tag, so submit only works after
        // promptAfterReading has answered yes on the home dialog.
        Dialog rating = dialog(activity, "RateRatingDialog");
        ((RatingBar) rating.findViewById(R.id.sx)).setRating(stars);
        rating.findViewById(R.id.sy).performClick();
        idle(300);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Reads a forecast (of the sign at that grid position, if one is to be chosen) to its next page and leaves the horoscope tab; answers yes to the prompt this brings. */
    static MainActivity promptAfterReading(int sign) {
        MainActivity main = AppLauncher.launch();
        dialog(main, "premium_guide_dialog").findViewById(R.id.x8).performClick();
        main.findViewById(R.id.v6).performClick();
        // A negative sign skips the picker; otherwise the picker the click started is built from
        // the recorded intent, and the grid child at that position is tapped.
        if (sign >= 0) {
            ZodiacSelectedActivity zodiac = Robolectric.buildActivity(ZodiacSelectedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            idle(500);
            ((RecyclerView) zodiac.findViewById(R.id.iy)).getChildAt(sign).performClick();
            idle(1000);
            main.findViewById(R.id.v6).performClick();
        }
        idle(300);
        ((ViewPager) main.findViewById(R.id.h2)).setCurrentItem(1);
        main.findViewById(R.id.v3).performClick();
        idle(500);
        // Answering yes on the home dialog leads to the star rating dialog that submit then uses.
        dialog(main, "RateHomeDialog").findViewById(R.id.sz).performClick();
        idle(300);
        return main;
    }

    @Test
    public void updateAndRatePromptsShowAndStoreTheChoice() {
        HoroscopeServer.start();
        // Publishing version 99 makes the update dialog appear along with the rate prompt; its
        // notes and link are what the next asserts compare.
        VersionApi.publish(99, "https://example.org/app.apk", "Faster scans");
        MainActivity main = promptAfterReading(2);
        Application app = main.getApplication();
        Dialog update = dialog(main, "update_version");
        assertEquals("Faster scans", ((TextView) update.findViewById(R.id.tf)).getText().toString());
        update.findViewById(R.id.tg).performClick();
        assertEquals("https://example.org/app.apk", shadowOf(app).getNextStartedActivity().getDataString());

        // Zero stars gives one toast and leaves the rating dialog up, since the five star submit
        // finds it again; five stars gives another toast and opens the store page.
        assertEquals(main.getString(R.string.yi), submit(main, 0));
        assertEquals(main.getString(R.string.yz), submit(main, 5));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        // Mode 0 is MODE_PRIVATE; both flags read here were written by the five star submit.
        SharedPreferences settings = app.getSharedPreferences("sp_app_setting", 0);
        assertTrue(settings.getBoolean("stop_all_show", false));
        assertTrue(settings.getBoolean("read_fortune_finish", false));

        // the user clears the app's settings; three stars are thanked without the store
        settings.edit().clear().commit();
        main = promptAfterReading(-1);
        // Cleared so the null check below can only see a start caused by the three star submit.
        shadowOf(app).clearNextStartedActivities();
        submit(main, 3);
        // Three stars swap the home dialog's text for the thanks string instead of opening the
        // store, and still set stop_all_show.
        assertEquals(main.getString(R.string.vz), ((TextView) dialog(main, "RateHomeDialog").findViewById(R.id.gb)).getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(settings.getBoolean("stop_all_show", false));
        // the thanks' closing timer outlives a turn of the screen
        main.recreate();
        // Moving the clock 3 s after recreate lets the pending closing timer fire against the
        // recreated screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() {
        // Version 0 with null link and notes unpublishes the update so the next test starts
        // without one.
        VersionApi.publish(0, null, null);
        HoroscopeServer.stop();
    }
}
