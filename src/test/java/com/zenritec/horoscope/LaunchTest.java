/*
 * Robolectric test of a first launch. StartActivity asks for consent through a screen started for
 * result, and its fallback view replaces the animation stub. Its timed jump waits for the consent
 * answer, and agreeing leads to MainActivity, whose bottom tabs then switch the visible fragment.
 * Steps that wait on other threads poll with real sleeps and looper idling, for up to five
 * seconds.
 */
package com.zenritec.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evranix.gdprprivacypolicy.activity.GDPRPolicyMainActivity;
import com.zenritec.horoscope.activity.StartActivity;
import com.zenritec.horoscope.activity.face.FaceMainFragment;
import com.zenritec.horoscope.activity.forecast.ForecastTabsFragment;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.premium.PremiumListFragment;
import com.zenritec.horoscope.activity.rank.RankTabsFragment;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;
import com.zenritec.horoscope.engine.stats.StatsHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchGoesThroughConsentToMainAndItsTabs() throws InterruptedException {
        // Checks that the application class from the manifest is the one running, so its start-up
        // code has run before the activities.
        assertEquals(HoroscopeApp.class, RuntimeEnvironment.getApplication().getClass());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent consent = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(GDPRPolicyMainActivity.class.getName(), consent.getComponent().getClassName());
        // the app ships no landing animation: its player errs and the fallback view replaces the stub
        for (long end = System.currentTimeMillis() + 5000; start.findViewById(R.id.i_) != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNull(start.findViewById(R.id.i_));
        // the fallback's jump after four seconds waits for the consent answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(start.isFinishing());
        GDPRPolicyMainActivity policy = Robolectric.buildActivity(GDPRPolicyMainActivity.class, consent).setup().get();
        policy.findViewById(R.id.tv_agree_policy).performClick();
        assertTrue(policy.isFinishing());
        // Hands the consent screen's own result code and intent back, as the framework would on
        // finish.
        shadowOf(start).receiveResult(consent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, "tab_face") instanceof FaceMainFragment);

        // no sign yet: the horoscope tab asks for one first; picking it shows the tab
        main.findViewById(R.id.v6).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ZodiacSelectedActivity.class.getName(), pick.getComponent().getClassName());
        ZodiacSelectedActivity zodiac = Robolectric.buildActivity(ZodiacSelectedActivity.class, pick).setup().get();
        RecyclerView grid = zodiac.findViewById(R.id.iy);
        // The grid's adapter fills asynchronously, so the test polls until it has items or five
        // seconds pass.
        for (long end = System.currentTimeMillis() + 5000; grid.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Called directly with position and id 4 and no row view, as if that cell were tapped.
        zodiac.onItemClick(grid, null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, "tab_horoscope") instanceof ForecastTabsFragment);
        assertNull(shown(main, "tab_face"));

        // Whether the rank and premium tabs appear depends on this flag, so each expectation
        // follows it either way.
        boolean more = StatsHelper.isNeverEnabled();
        main.findViewById(R.id.v9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(more, shown(main, "tab_rank") instanceof RankTabsFragment);
        assertEquals(more, main.findViewById(R.id.va).isShown());
        if (more) {
            main.findViewById(R.id.va).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(main, "tab_premium") instanceof PremiumListFragment);
        }
    }

    /**
     * Returns the tagged fragment only when it is visible and has a view, otherwise null, so a
     * hidden or never-added tab compares as null.
     */
    private static Fragment shown(MainActivity main, String tab) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tab);
        return fragment != null && fragment.isVisible() && fragment.getView() != null ? fragment : null;
    }
}
