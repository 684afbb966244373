/*
 * Checks that after the debug tool lets two slots load without the server's ad rules, the face tab
 * and the face reading screen still show no ad and do not wait for one. It reaches the tool
 * through DebugToolsTest.openTestPage and picks rows in its multi-choice dialog. It then
 * relaunches the app and inspects the face tab's cards and the reading screen. For both slots it
 * checks that AdManager holds no preloaded ad.
 */
package com.zenritec.horoscope.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.face.FaceMainAdapter;
import com.zenritec.horoscope.activity.face.read.FaceReadActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.test.DebugToolsTest;
import com.zenritec.horoscope.activity.test.TestActivity;
import com.zenritec.horoscope.engine.adtest.AdTestManager;
import com.zenritec.horoscope.entity.model.horoscope.AdCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.PairCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void slotsTheScreensAskForFailCleanlyAndNoScreenWaits() {
        TestActivity test = DebugToolsTest.openTestPage(AppLauncher.launch());
        // the debug tool lets the face tab (4108) and face reading (4128) slots load without the server's rules
        test.findViewById(R.id.in).performClick();
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = close.getListView();
        // Rows 0, 12 and 32 are ticked; the stored array shows that row indices are recorded as
        // they are.
        for (int row : new int[]{0, 12, 32}) {
            rows.performItemClick(null, row, row);
        }
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] bypassed = AdTestManager.getInstance().loadIntArray("key_debug_ad_close_service_ctrl");
        // Sorted so the check does not depend on the stored order.
        Arrays.sort(bypassed);
        // the Default row is never recorded
        assertEquals("[12, 32]", Arrays.toString(bypassed));

        // Launched again after saving, so the face tab is built with the bypass already stored.
        MainActivity main = AppLauncher.launch();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = main.findViewById(R.id.qm);
        List<BaseCard> items = ((FaceMainAdapter) cards.getAdapter()).getItems();
        int read = -1;
        for (int i = 0; i < items.size(); i++) {
            // No card may be an ad card; the reading card is located by its second string j3 so it
            // can be opened below.
            assertFalse(items.get(i) instanceof AdCard);
            if (items.get(i) instanceof PairCard && ((PairCard) items.get(i)).getSecond() == R.string.j3) read = i;
        }
        // No ad is preloaded for the face tab slot 4108.
        assertNull(AdManager.getInstance().getPreloadCache(4108));

        cards.scrollToPosition(read);
        shadowOf(Looper.getMainLooper()).idle();
        cards.findViewHolderForAdapterPosition(read).itemView.performClick();
        FragmentActivity reading = Robolectric.buildActivity(FaceReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after setup the ad container is gone and r1 is visible, showing the screen's
        // content without waiting on an ad.
        assertEquals(View.GONE, reading.findViewById(R.id.ad_palm_home_page).getVisibility());
        assertEquals(View.VISIBLE, reading.findViewById(R.id.r1).getVisibility());
        assertNull(AdManager.getInstance().getPreloadCache(4128));
    }
}
