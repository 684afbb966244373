/*
 * Drives the love compatibility screen end to end against HoroscopeServer. For each of two sign
 * pairs it fills one slot, checks that submit stays disabled, fills the other slot and submits. It
 * then follows the started intent into LoveCompResultActivity and compares the first list row with
 * the article texts the server serves for that pair. The pick, served and waitFor helpers come
 * from CompatibilityTest. Between rounds the result screen is closed and its result is handed back
 * to the picker activity.
 */
package com.zenritec.horoscope.activity.love_compatibility;

import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.openFromHoroscopeTab;
import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.pick;
import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.served;
import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class LoveCompatibilityTest {

    @After
    public void stopServer() {
        // Because this runs in @After, the server is stopped even when an assertion fails.
        HoroscopeServer.stop();
    }

    @Test
    public void twoSignPairsGiveTheServersLoveResultAndAnEmptySlotIsRefused() throws Exception {
        HoroscopeServer.start();
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up right away.
        LoveCompatibilityActivity activity = Robolectric.buildActivity(LoveCompatibilityActivity.class, openFromHoroscopeTab(R.id.a12)).setup().get();
        View picker = activity.findViewById(R.id.hv);
        View submit = activity.findViewById(R.id.qf);
        String previous = null;
        // the grid lists the signs by id (position + 1)
        for (int[] pair : new int[][]{{1, 5}, {7, 0}}) {
            // the picker comes back empty from a result: one sign alone can't be submitted
            pick(picker, pair[0], -1);
            assertFalse(submit.isEnabled());
            pick(picker, -1, pair[1]);
            submit.performClick();
            Intent[] next = new Intent[1];
            // The array cell lets the lambda both test and keep the intent; each call consumes one
            // intent, so intents started for other classes are skipped.
            waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                    && next[0].getComponent().getClassName().equals(LoveCompResultActivity.class.getName()));
            LoveCompResultActivity result = Robolectric.buildActivity(LoveCompResultActivity.class, next[0]).setup().get();
            RecyclerView list = result.findViewById(R.id.ga);
            // The list fills after the server answers, so the test waits for a first child before
            // reading it.
            waitFor(() -> list.getChildCount() > 0);

            StringBuilder expected = new StringBuilder();
            // Picker positions are 0-based and the server's sign ids 1-based, so {1, 5} queries
            // sign1=2&sign2=6 and {7, 0} queries sign1=8&sign2=1. The texts are joined with a
            // blank line.
            for (JsonElement item : served("/api/v1/compatibility/love?sign1=" + (pair[0] + 1) + "&sign2=" + (pair[1] + 1))
                    .getAsJsonObject("content").getAsJsonArray("article")) {
                expected.append(expected.length() > 0 ? "\n\n" : "").append(item.getAsJsonObject().get("text").getAsString());
            }
            String shown = ((TextView) list.getChildAt(0).findViewById(R.id.yd)).getText().toString();
            assertEquals(expected.toString(), shown);
            // In the first round previous is null, so this only requires some text; in the second
            // it requires the two pairs to differ.
            assertNotEquals(previous, shown);
            previous = shown;
            result.onBackPressed();
            // Delivers RESULT_OK for the consumed intent to the picker activity, as a return from
            // the result screen would.
            shadowOf(activity).receiveResult(next[0], Activity.RESULT_OK, null);
        }
    }
}
