/*
 * Launches the main screen, builds the sliding guide on its own, and checks two things about it:
 * setting it up already records the shown flag in the "sp_app_setting" preferences, and its go
 * button finishes it. It then starts the mart screen through MartActivity.start and builds it from
 * the intent that call queued. After seeding its WebView history with two entries, it checks that
 * back presses step through that history before one finally finishes the activity.
 */
package com.zenritec.horoscope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.main.SlidingGuideActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.widget.TitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class GuideAndMartTest {

    @Test
    public void guideClosesOnceSeenAndMartBackWalksWebHistory() {
        MainActivity main = AppLauncher.launch();

        // The guide is opened by MainActivity only for non-organic users (the buy-channel stand-in is organic).
        SlidingGuideActivity guide = Robolectric.buildActivity(SlidingGuideActivity.class).setup().get();
        // The flag is checked right after setup, before any click, so it must be written while the
        // guide is created and shown.
        assertTrue(SharedPreferenceHelper.open("sp_app_setting").getBoolean("sp_key_has_shown_sliding_guide"));
        guide.findViewById(R.id.go).performClick();
        assertTrue(guide.isFinishing());

        MartActivity.start(main);
        // Pops the intent that MartActivity.start queued on main, so the mart is built with the
        // same extras it would get at run time.
        Intent intent = shadowOf(main).getNextStartedActivity();
        MartActivity mart = Robolectric.buildActivity(MartActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the container with id ht.
        WebView web = (WebView) ((ViewGroup) mart.findViewById(R.id.ht)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        shadow.pushEntryToHistory("http://ads.example/first");
        shadow.pushEntryToHistory("http://ads.example/second");

        mart.onBackPressed();
        // With history left, a back press goes back in the page instead of finishing the activity.
        assertFalse(mart.isFinishing());
        assertEquals(mart.getString(R.string.on), ((TitleLayout) mart.findViewById(R.id.hs)).getTitleText());
        mart.onBackPressed();
        mart.onBackPressed();
        // Only once the seeded history is used up does a back press finish the activity, which is
        // checked after the third press.
        assertTrue(mart.isFinishing());
    }
}
