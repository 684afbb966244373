/*
 * Starts the horoscope server and picks a sign in the zodiac picker through ChooseSignTest's
 * helpers. It then opens the characteristics screen directly with sign ids and reads pages of its
 * ViewPager as "title|body" strings. Gemini (6) must give nine pages with known first, eighth and
 * last titles, and Virgo (12) a known love page. An id of -1 must leave the pager without an
 * adapter. The server is stopped in finally, so it never outlives the test.
 */
package com.zenritec.horoscope.activity.characteristic;

import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.openPicker;
import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class CharacteristicsTest {

    /** No view of the app opens this screen: it is started as its extra asks, with a sign id. */
    private static CharacteristicActivity open(MainActivity main, int signId) {
        Intent intent = new Intent(main, CharacteristicActivity.class).putExtra("HOROSCOPE_ID", signId);
        CharacteristicActivity screen = Robolectric.buildActivity(CharacteristicActivity.class, intent).setup().get();
        // The pager gets its adapter only once the data has arrived, so the screen is returned
        // after that, or once waitFor's time runs out.
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.gh)).getAdapter() != null);
        return screen;
    }

    private static String page(CharacteristicActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.gh);
        // Selects the page first, so the adapter has it in range before instantiateItem is asked
        // for the fragment at that index.
        pager.setCurrentItem(index);
        CharacteristicDetailFragment page = (CharacteristicDetailFragment) pager.getAdapter().instantiateItem(pager, index);
        // Waits until the page's view exists and its body l5 holds text.
        waitFor(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.l5)).length() > 0);
        // Title gb and body l5 are joined with "|", so one startsWith checks both the title and
        // the start of the body.
        return ((TextView) page.getView().findViewById(R.id.gb)).getText() + "|" + ((TextView) page.getView().findViewById(R.id.l5)).getText();
    }

    @Test
    public void showsTheTraitsOfTheChosenSign() {
        HoroscopeServer.start();
        try {
            MainActivity main = AppLauncher.launch();
            // the grid's sixth sign is Gemini (6)
            ((RecyclerView) openPicker(main).findViewById(R.id.iy)).getChildAt(5).performClick();
            CharacteristicActivity screen = open(main, 6);
            // Nine pages, indexes 0 to 8; the checks below read pages 0, 7 and 8.
            assertEquals(9, ((ViewPager) screen.findViewById(R.id.gh)).getAdapter().getCount());
            assertTrue(page(screen, 0).startsWith("Strengths|Curious, witty and adaptable, Gemini learns anything quickly."));
            assertTrue(page(screen, 7).startsWith("Likes and dislikes|Likes books, travel and conversation"));
            // Only the last page's title is compared, taken as the part before the first "|".
            assertEquals("Sign characteristics", page(screen, 8).split("\\|")[0]);

            assertTrue(page(open(main, 12), 2).startsWith("Love|Virgo shows love through small, thoughtful acts."));
            // without a sign id nothing is shown
            assertNull(((ViewPager) open(main, -1).findViewById(R.id.gh)).getAdapter());
        } finally {
            HoroscopeServer.stop();
        }
    }
}
