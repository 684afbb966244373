/*
 * Exercises the settings screen end to end: the About page's update check, the notification toggle
 * before and after a sign is chosen, and a language switch both from the menu and by a device
 * locale change. The public helpers next, clickRow and openSettings are shared by other tests.
 * next builds an activity from the recorded start intent, and clickRow finds a row by its title in
 * a MainListAdapter list. Each step idles the main looper so clicks and posted work finish before
 * the asserts. unpublish clears any published version after the test.
 */
package com.zenritec.horoscope.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;

import com.base.services.version.VersionApi;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.LocaleChangedEmptyActivity;
import com.zenritec.horoscope.activity.StartActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.main.MainListAdapter;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;
import com.zenritec.horoscope.entity.model.ItemBean;
import com.zenritec.horoscope.widget.LoadingTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checks the recorded intent's class before building, so a wrong start fails here; with no
        // recorded start, getComponent is called on null and throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the row titled title in the list; returns that row as it was before the click. */
    public static ItemBean clickRow(Activity screen, int listId, String title) {
        RecyclerView list = screen.findViewById(listId);
        MainListAdapter adapter = (MainListAdapter) list.getAdapter();
        // Titles must match exactly, so a localized row is passed by its title as shown; the first
        // match returns, and no match throws AssertionError.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ItemBean row = adapter.getItemAt(i);
            if (title.equals(row.getTitle())) {
                // Scrolling and idling first makes sure a view holder exists, since
                // findViewHolderForAdapterPosition returns null for a position that is not laid
                // out.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    public static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.wc).performClick();
        return next(main, SettingActivity.class);
    }

    private static void changeLanguage(SettingActivity settings, String row, int language) {
        clickRow(settings, R.id.i8, row);
        LanguageActivity screen = next(settings, LanguageActivity.class);
        screen.findViewById(language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ChangeLanguageDialog");
        // Confirming the language dialog restarts through StartActivity; the new locale's effect
        // is checked by the caller through a string resource.
        dialog.getView().findViewById(R.id.qa).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static void checkVersion(LoadingTextView update, int expected) {
        // The 1 s advance lets anything the widget posted earlier run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        update.performClick();
        // Right after the click the state is 1, meaning a check is running. After one idle pass it
        // ends in the expected state: 0 when nothing newer is published, 2 when a newer version
        // is.
        assertEquals(1, update.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, update.getState());
    }

    @After
    public void unpublish() {
        VersionApi.publish(0, null, null);
    }

    @Test
    public void versionTogglesAndLanguage() throws Exception {
        // the user's SIM is Chinese, so Chinese resolves to zh-CN
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        MainActivity main = AppLauncher.launch();
        SettingActivity settings = openSettings(main);

        clickRow(settings, R.id.i8, "About");
        LoadingTextView update = next(settings, AboutActivity.class).findViewById(R.id.fp);
        checkVersion(update, 0);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        // Version 2 is newer than the installed build, so the next check ends in state 2.
        VersionApi.publish(2, "http://update.test/app", "fixes");
        checkVersion(update, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In state 2 a further click opens the published link instead of checking again.
        update.performClick();
        assertEquals("http://update.test/app", shadowOf(settings).getNextStartedActivity().getDataString());

        // a toggle before any sign is chosen is refused
        clickRow(settings, R.id.i7, "Daily horoscope");
        assertEquals("Please choose your sign first", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.v6).performClick();
        ZodiacSelectedActivity zodiac = next(main, ZodiacSelectedActivity.class);
        RecyclerView signs = zodiac.findViewById(R.id.iy);
        // The grid loads off the main thread, so it is polled up to 100 times 50 ms until at least
        // five children exist, before child 4 is tapped.
        for (int i = 0; i < 100 && signs.getChildCount() < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        signs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bean read before this click is unchecked; the checked row after the restart shows
        // this click turned the toggle on.
        assertFalse(clickRow(settings, R.id.i7, "Daily horoscope").isChecked());

        // R.id.hg picks Chinese, which resolves to zh-CN because of the SIM country set above, so
        // string nv then reads in Chinese.
        changeLanguage(settings, "Language", R.id.hg);
        assertEquals("语言", RuntimeEnvironment.getApplication().getString(R.string.nv));

        // the device's locale change clears the task; a restart begins in the device's English, and the
        // stored language and toggle come back
        RuntimeEnvironment.setQualifiers("en-rUS");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The locale broadcast starts LocaleChangedEmptyActivity, which is already finishing once
        // set up.
        assertTrue(next(main, LocaleChangedEmptyActivity.class).isFinishing());
        assertEquals("Language", RuntimeEnvironment.getApplication().getString(R.string.nv));
        settings = openSettings(AppLauncher.launch());
        // After the restart the rows use the stored language, so the toggle is found by that
        // title, and it is still checked.
        assertTrue(clickRow(settings, R.id.i7, "每日运势").isChecked());
        // R.id.hd switches back, after which nv reads in English again.
        changeLanguage(settings, "语言", R.id.hd);
        assertEquals("Language", RuntimeEnvironment.getApplication().getString(R.string.nv));
    }
}
