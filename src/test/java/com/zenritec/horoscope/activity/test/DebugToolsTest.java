/*
 * Opens the debug test page reached from About in a debuggable build, and checks two of its tools.
 * The first is the data server switch, which moves ServerConfig's URL away and back, with a toast
 * each time. The second is the ad id dialog, which stores numeric test ids per ad slot in
 * AdTestManager. openTestPage is shared with AdsTest.
 */
package com.zenritec.horoscope.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.main.MainListAdapter;
import com.zenritec.horoscope.activity.setting.AboutActivity;
import com.zenritec.horoscope.activity.setting.SettingActivity;
import com.zenritec.horoscope.engine.adtest.AdTestManager;
import com.zenritec.horoscope.entity.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    /** Settings, About, then its test page, in a debug build. */
    public static TestActivity openTestPage(MainActivity main) {
        // Marks the running app debuggable before any settings screen is built, since the test
        // page is only offered in a debug build.
        main.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        main.findViewById(R.id.wc).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = settings.findViewById(R.id.i8);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // The title is compared with the localized string dc, so the row is found whatever
            // locale is active.
            if (settings.getString(R.string.dc).equals(((MainListAdapter) menu.getAdapter()).getItemAt(i).getTitle())) {
                menu.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.fm).performClick();
        return Robolectric.buildActivity(TestActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
    }

    @Test
    public void testPageButtonsDoWhatTheirLabelsSay() {
        TestActivity test = openTestPage(AppLauncher.launch());
        String server = ServerConfig.getServerUrl();
        test.findViewById(R.id.is).performClick();
        assertEquals("星座数据后台切换到测试服", ShadowToast.getTextOfLatestToast());
        // The first click moves to the test server, so the URL must differ; the second moves back
        // and must restore the exact original URL.
        assertNotEquals(server, ServerConfig.getServerUrl());
        test.findViewById(R.id.is).performClick();
        assertEquals("星座数据后台切换到正式服", ShadowToast.getTextOfLatestToast());
        assertEquals(server, ServerConfig.getServerUrl());

        test.findViewById(R.id.ip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("AdTestChangeIdDialog");
        RecyclerView rows = dialog.getDialog().findViewById(R.id.y2);
        // Rows 2 and 3 of the dialog's list hold slots 4098 and 4099, as the asserts below read
        // them.
        EditText slot4098 = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.y6);
        EditText slot4099 = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.y6);
        slot4098.setText("7001");
        slot4099.setText("7002");
        // not a number: the row keeps its last value
        slot4099.setText("7x");
        // Saving applies the entered values; slot 4100 was not edited and reads -1.
        dialog.getDialog().findViewById(R.id.y3).performClick();
        // 4099 keeps 7002 because the later 7x was not a number.
        assertEquals(7001, AdTestManager.getInstance().getTestId(4098));
        assertEquals(7002, AdTestManager.getInstance().getTestId(4099));
        assertEquals(-1, AdTestManager.getInstance().getTestId(4100));
    }
}
