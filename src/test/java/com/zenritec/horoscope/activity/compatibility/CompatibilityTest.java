/*
 * Holds shared helpers plus one test of the compatibility screen against the horoscope server.
 * waitFor polls a condition while advancing the main looper, and served fetches a server answer
 * straight over HTTP. openFromHoroscopeTab goes from launch through the sign picker to a click on
 * the horoscope tab's today page, and returns the intent that click started. pick fills the two
 * sign slots. The test opens the screen from that intent and checks that a single filled slot
 * keeps submit disabled. Then, for two sign pairs, it compares the first result card with the
 * server's match_result text.
 */
package com.zenritec.horoscope.activity.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityTest {

    public static void waitFor(BooleanSupplier condition) {
        // Polls for at most 10000 ms of wall time and returns silently when time runs out or the
        // thread is interrupted, so callers must assert the condition afterwards. A condition that
        // is already true returns at once, without idling.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each pass advances the main looper 50 ms and sleeps 20 ms of real time, so
            // background work such as network replies can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    /** The server's answer to a path, as the test reads it directly. */
    public static JsonObject served(String path) throws Exception {
        // The reader is closed by the try block; the path is appended to the server's base URL as
        // given.
        try (InputStreamReader in = new InputStreamReader(new URL(HoroscopeServer.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Launches, picks a sign so the horoscope tab shows, and clicks the view with the given id on its today page. */
    public static Intent openFromHoroscopeTab(int buttonId) {
        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.v6).performClick();
        ZodiacSelectedActivity picker = Robolectric.buildActivity(ZodiacSelectedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.iy);
        // More than 8 bound cells means the grid is laid out far enough to click its first sign.
        waitFor(() -> grid.getChildCount() > 8);
        grid.getChildAt(0).performClick();
        waitFor(() -> todayView(main, buttonId) != null);
        todayView(main, buttonId).performClick();
        // This is the intent the today-page view started, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View todayView(MainActivity main, int id) {
        // A missing tab makes the loop run over an empty list, so the method returns null.
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("tab_horoscope");
        for (Fragment page : tabs == null ? java.util.Collections.<Fragment>emptyList() : tabs.getChildFragmentManager().getFragments()) {
            // Only a page that is user-visible and already holds the rj list is taken, and the
            // first such page wins.
            if (page.getUserVisibleHint() && page.getView() != null && page.getView().findViewById(R.id.rj) != null) {
                ((RecyclerView) page.getView().findViewById(R.id.rj)).scrollToPosition(1);
                // The list is scrolled to position 1 on every call so the row holding the target
                // view gets laid out. The view may still be null, which makes waitFor poll again.
                return page.getView().findViewById(id);
            }
        }
        return null;
    }

    /** Taps each slot, then the sign at its grid position (-1: leaves the slot as it is). */
    public static void pick(View picker, int first, int second) {
        RecyclerView grid = picker.findViewById(R.id.qe);
        // The grid must have more than 3 cells before any slot is tapped.
        waitFor(() -> grid.getChildCount() > 3);
        int[] slots = {R.id.yr, R.id.yv};
        int[] positions = {first, second};
        for (int i = 0; i < 2; i++) {
            if (positions[i] < 0) continue;
            picker.findViewById(slots[i]).performClick();
            grid.scrollToPosition(positions[i]);
            // each pick rebinds the grid: a row takes clicks again after the next layout
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the
            // scroll and idle above must come first.
            grid.findViewHolderForAdapterPosition(positions[i]).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @After
    public void stopServer() {
        HoroscopeServer.stop();
    }

    @Test
    public void twoSignPairsGiveTheServersCardsAndAnEmptySlotIsRefused() throws Exception {
        HoroscopeServer.start();
        CompatibilityActivity activity = Robolectric.buildActivity(CompatibilityActivity.class, openFromHoroscopeTab(R.id.a13)).setup().get();
        View submit = activity.findViewById(R.id.qf);
        // the grid lists the signs by id (position + 1); genders stay at their defaults 1 and 0
        int[][] pairs = {{0, 3}, {1, 2}};
        // Starts null, so the first pair's text passes assertNotEquals trivially.
        String firstText = null;
        // an empty slot: the submit button stays disabled
        pick(activity.findViewById(R.id.hv), 0, -1);
        // Only the first slot was filled, so submit must stay disabled.
        assertFalse(submit.isEnabled());
        for (int[] pair : pairs) {
            pick(activity.findViewById(R.id.hv), pair[0], pair[1]);
            submit.performClick();
            // A one-element array lets the lambda store the list it finds.
            RecyclerView[] list = new RecyclerView[1];
            waitFor(() -> (list[0] = activity.findViewById(R.id.qb)) != null && list[0].getChildCount() > 0);
            // Genders 1 and 0 are the screen's defaults, so this URL asks for the same pair the
            // screen submitted.
            JsonObject match = served("/api/v1/compatibility?gender1=1&gender2=0&sign1=" + (pair[0] + 1) + "&sign2=" + (pair[1] + 1));
            String text = ((TextView) list[0].getChildAt(0).findViewById(R.id.yo)).getText().toString();
            assertEquals(match.getAsJsonArray("match_result").get(0).getAsJsonObject().get("text").getAsString(), text);
            // Each pair must show a different card text from the pair before it.
            assertNotEquals(firstText, text);
            firstText = text;
            // The back press and idle come before the next pair, whose picks look up the picker hv
            // again.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
