/*
 * Checks the premium offers in two locales against prices served by HoroscopeServer, and what a
 * buy does to the unlocked features. launch sets the default locale and A/B user type "a" before
 * starting the app. guide returns the premium guide dialog's view, premiumRow opens the plan list
 * and returns the buy button of its second row, and purchase runs the started SubActivity and
 * returns its toast. The outcome depends on PayClient.setPurchase. With nothing recorded, the
 * German buy ends with R.string.lg and feature 7 stays locked. After the monthly sku is recorded,
 * the US buy ends with R.string.ts and unlocks 7 but not 18.
 */
package com.zenritec.horoscope.activity.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.openPicker;
import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.shownPage;
import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.subscribe.billing.PayClient;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.billing.SubActivity;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Captured when the test is constructed, so tearDown can undo the default locale changes,
     * which would otherwise leak into later tests in the same JVM.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        PayClient.setPurchase(null, null, 0);
    }

    /**
     * Prices come from SubscribeAb.json, or SubscribeAb_us_user_a.json for US users of group "a";
     * a purchase stays unpaid until the store holds it.
     */
    @Test
    public void premiumPricesOffersAndPurchase() {
        HoroscopeServer.start();
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            MainActivity main = launch(Locale.GERMANY);
            View guide = guide(main);
            // The German launch shows the monthly plan at USD 9.99; the US launch below shows USD
            // 7.99 for the same line.
            assertEquals("Monthly USD 9.99, renews every month", text(guide, R.id.ua));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            guide.findViewById(R.id.s_).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(main.getString(R.string.pc), ShadowToast.getTextOfLatestToast());
            TextView buy = premiumRow(main, guide, "Billed monthly, USD 9.99 for 1 month");
            buy.performClick();
            // No purchase is recorded, so SubActivity finishes with R.string.lg and nothing is
            // unlocked.
            assertEquals(main.getString(R.string.lg), purchase(main));
            assertFalse(SubscriptionManager.isUnlocked(7));

            // a locked week forecast offers the horoscope plans
            ((RecyclerView) openPicker(main).findViewById(R.id.iy)).getChildAt(0).performClick();
            // Waits for this view to exist after a sign is picked, then clicks its third child.
            waitFor(() -> main.findViewById(R.id.h3) != null);
            ((ViewGroup) main.findViewById(R.id.h3)).getChildAt(2).performClick();
            // The offer button must be both present and shown on the current page before it is
            // clicked.
            waitFor(() -> shownPage(main) != null && shownPage(main).findViewById(R.id.yf) != null && shownPage(main).findViewById(R.id.yf).isShown());
            shownPage(main).findViewById(R.id.yf).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // shown on the activity the app tracks as current: the sign picker, which the test can't finish
            View offer = guide((AppCompatActivity) PremiumDialogEngine.getCurrentActivity());
            // The offer for the locked forecast shows the yearly plan at USD 29.99.
            assertEquals("Start free trial\nBilled yearly: USD 29.99 for 1 year, cancel anytime", text(offer, R.id.ub));

            MainActivity us = launch(Locale.US);
            guide = guide(us);
            assertEquals("Monthly USD 7.99, renews every month", text(guide, R.id.ua));
            buy = premiumRow(us, guide, "Billed monthly, USD 7.99 for 1 month");
            // Recorded before the click, so this purchase ends with R.string.ts and unlocks
            // feature 7 but not feature 18.
            PayClient.setPurchase("sub_duel_month_799", "order-1", System.currentTimeMillis());
            buy.performClick();
            assertEquals(us.getString(R.string.ts), purchase(us));
            assertTrue(SubscriptionManager.isUnlocked(7));
            assertFalse(SubscriptionManager.isUnlocked(18));
        } finally {
            HoroscopeServer.stop();
        }
    }

    private static MainActivity launch(Locale country) {
        Locale.setDefault(country);
        // The group is set before each launch, so both app starts see user type "a".
        ABTest.getInstance().setUserType("a");
        return AppLauncher.launch();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View guide(AppCompatActivity main) {
        // Looks the dialog up by its tag and returns its content view.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("premium_guide_dialog")).getView();
    }

    private static TextView premiumRow(MainActivity main, View guide, String price) {
        // Two clicks, each followed by an idle, open the plan list; the test then waits for the
        // row at adapter position 1, since the list fills after the page shows.
        guide.findViewById(R.id.x8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.va).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.s1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(price, ((TextView) row.findViewById(R.id.vl)).getText().toString());
        return row.findViewById(R.id.vk);
    }

    private static String purchase(MainActivity main) {
        // Builds the SubActivity the buy click started; after one idle it must already be
        // finishing, and its outcome is read from the latest toast.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sub.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }
}
