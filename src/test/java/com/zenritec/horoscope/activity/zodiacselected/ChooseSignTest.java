/*
 * Checks that choosing a sign in the picker, from the grid or from a birthday, changes the sign
 * named on the horoscope tab's visible forecast page. It also checks that closing the birthday
 * dialog changes nothing. The app loads on io threads, so waitFor polls the main looper against a
 * condition. shownPage finds the visible child page of the tab_horoscope fragment. openPicker
 * reaches the picker the way a user would, which differs before and after a sign exists, and other
 * tests reuse it.
 */
package com.zenritec.horoscope.activity.zodiacselected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.widget.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseSignTest {

    /** Idles the main looper until the condition holds, at most 5 s (the app loads on io threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // Gives up silently after 5 s, so a condition that never holds fails at the assert after
        // the call; an interrupt also returns early.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /** The visible forecast page of the horoscope tab. */
    public static View shownPage(MainActivity main) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("tab_horoscope");
        // Null until the horoscope tab has been added; callers treat null as not ready yet.
        if (tabs == null) return null;
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Off-screen pages carry a false user visible hint, so only the current page is
            // chosen, and one whose view is not created yet is skipped.
            if (page.getUserVisibleHint() && page.getView() != null) return page.getView();
        }
        return null;
    }

    static String shownSign(MainActivity main) {
        // Waits for a visible page with the sign label; if none appears in 5 s, the cast on the
        // next line fails on null.
        waitFor(() -> shownPage(main) != null && shownPage(main).findViewById(R.id.rl) != null);
        return ((TextView) shownPage(main).findViewById(R.id.rl)).getText().toString();
    }

    /** Opens the sign picker as a user does: the horoscope tab asks for a sign first, later the card's image changes it. */
    public static ZodiacSelectedActivity openPicker(MainActivity main) {
        main.findViewById(R.id.v6).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // No recorded start means the tab already had a sign and showed its forecast, so the
        // picker is opened from the card's image instead.
        if (intent == null) {
            shownSign(main);
            shownPage(main).findViewById(R.id.vm).performClick();
            intent = shadowOf(main).getNextStartedActivity();
        }
        ZodiacSelectedActivity picker = Robolectric.buildActivity(ZodiacSelectedActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.iy);
        // More than eight laid-out children guarantees that position 7, used by the test, exists.
        waitFor(() -> grid.getChildCount() > 8);
        return picker;
    }

    private static void setWheel(View dialog, int id, int index) {
        ((WheelView) dialog.findViewById(id)).setSelection(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridAndBirthdayChooseTheSignShownOnTheHoroscopeTab() {
        HoroscopeServer.start();
        try {
            MainActivity main = AppLauncher.launch();
            ZodiacSelectedActivity picker = openPicker(main);
            ((RecyclerView) picker.findViewById(R.id.iy)).getChildAt(7).performClick();
            assertTrue(picker.isFinishing());
            waitFor(() -> "Leo".equals(shownSign(main)));
            assertEquals("Leo", shownSign(main));

            // a birthday of January 25 maps to Aquarius
            picker = openPicker(main);
            picker.findViewById(R.id.j0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = picker.getSupportFragmentManager().findFragmentByTag("SelectBirthday").getView();
            // the day wheel starts at today
            assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)),
                    ((WheelView) dialog.findViewById(R.id.qk)).getSelectedItem());
            // Month index 0 is January and day index 24 is the 25th. January 25 falls after the
            // January 20 cusp, so the sign is Aquarius.
            setWheel(dialog, R.id.qj, 0);
            setWheel(dialog, R.id.qk, 24);
            dialog.findViewById(R.id.qh).performClick();
            ZodiacSelectedActivity birthdayPicker = picker;
            waitFor(birthdayPicker::isFinishing);
            waitFor(() -> "Aquarius".equals(shownSign(main)));
            assertEquals("Aquarius", shownSign(main));

            // closing the birthday dialog keeps the picker open and the sign unchanged
            picker = openPicker(main);
            picker.findViewById(R.id.j0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // R.id.qi closes the birthday dialog without choosing a date.
            picker.getSupportFragmentManager().findFragmentByTag("SelectBirthday").getView().findViewById(R.id.qi).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(picker.isFinishing());
            // R.id.iz closes the picker itself, so the sign stays at the earlier Aquarius.
            picker.findViewById(R.id.iz).performClick();
            assertTrue(picker.isFinishing());
            assertEquals("Aquarius", shownSign(main));
        } finally {
            HoroscopeServer.stop();
        }
    }
}
