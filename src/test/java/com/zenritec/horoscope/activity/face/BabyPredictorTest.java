/*
 * Runs the baby predictor end to end with the same setup as the aging test: server up, premium
 * purchase held, camera permission granted and pixel shadows on. Two parent photos are shot in a
 * row, and the scan then opens BabyPredictorActivity. Start without a race is refused with one
 * toast, and picking the second race row labels the button "White". Start then opens a report
 * whose header shows the bitmap cached under "bitmap_cache" and the boy drawable. Choosing the
 * second gender option and starting again gives the girl drawable.
 */
package com.zenritec.horoscope.activity.face;

import static com.zenritec.horoscope.activity.face.FaceScanTest.await;
import static com.zenritec.horoscope.activity.face.FaceScanTest.card;
import static com.zenritec.horoscope.activity.face.FaceScanTest.next;
import static com.zenritec.horoscope.activity.face.FaceScanTest.openMain;
import static com.zenritec.horoscope.activity.face.FaceScanTest.photo;
import static com.zenritec.horoscope.activity.face.FaceScanTest.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.subscribe.billing.PayClient;
import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.PixelShadows;
import com.zenritec.horoscope.activity.face.scan.entrance.baby_predictor.BabyPredictorActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.PremiumSkuConst;
import com.zenritec.horoscope.engine.stats.BitmapCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.IOException;
import java.time.Duration;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
// uploads are scaled down to 300 px wide, never up: from 370 px on, a screen crops each photo to at least the 300 px
// the baby scan's two halves are checked against
@Config(qualifiers = "w370dp-h640dp", shadows = {PixelShadows.PixelCanvas.class, PixelShadows.PixelBitmap.class, PixelShadows.PixelMedia.class, PixelShadows.PixelFactory.class})
public class BabyPredictorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        // A purchase of the first all-feature SKU, so the baby predictor card is offered.
        PayClient.setPurchase(PremiumSkuConst.ALL_FEATURE_SKU[0], "GPA.1", System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Clears the camera scene so no picture carries over into the next test.
        CameraView.setScene(null);
        PayClient.setPurchase(null, null, 0);
        HoroscopeServer.stop();
    }

    @Test
    public void twoParentsAndARaceGiveTheBabyReport() throws IOException {
        MainActivity main = openMain(app, true);
        card(main, R.string.jt).performClick();
        // the first visit shows the photo guide, whose button opens the camera
        next(app).findViewById(R.id.im).performClick();
        // The first shot returns the camera again, ready for the second parent.
        Activity second = shoot(app, next(app), photo(new Color(233, 190, 160), 140));
        // the second photo leads to the scan, which finds one parent in each half and opens the predictor
        shoot(app, second, photo(new Color(140, 95, 70), 140));
        // This is the activity started after the second shot and its scan.
        FragmentActivity predictor = (FragmentActivity) next(app);
        assertEquals(BabyPredictorActivity.class, predictor.getClass());
        // Start without a race is refused.
        int toasts = ShadowToast.shownToastCount();
        // g9 is Start, and no race has been chosen yet.
        predictor.findViewById(R.id.g9).performClick();
        assertEquals(app.getString(R.string.jp), ShadowToast.getTextOfLatestToast());
        // Counted against the total before the click, so exactly one toast was added.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // g2 opens the race dialog, which is committed by idling the looper.
        predictor.findViewById(R.id.g2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is found by its tag "race_dialog", and its list lives in the
        // dialog's own window.
        DialogFragment races = (DialogFragment) predictor.getSupportFragmentManager().findFragmentByTag("race_dialog");
        RecyclerView list = races.getDialog().findViewById(R.id.la);
        // Waits until at least two rows are bound before clicking the second.
        await(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen race is written onto the g2 button.
        assertEquals("White", ((TextView) predictor.findViewById(R.id.g2)).getText().toString());
        predictor.findViewById(R.id.g9).performClick();
        // With a race set, Start opens the report as the next started activity.
        FaceReportActivity report = (FaceReportActivity) next(app);
        // Idling 600 ms lets the report bind its header before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the report's header shows the baby face the server drew from the two parents
        android.graphics.Bitmap child = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) list(report.getWindow().getDecorView())
                .findViewById(R.id.ma)).getDrawable()).getBitmap();
        // The header image must equal the bitmap held in BitmapCache under "bitmap_cache".
        assertEquals(BitmapCache.getInstance().getBitmap("bitmap_cache"), child);
        assertTrue(child.getWidth() > 0);
        // the header shows the gender picked: a boy by default, then a girl
        assertEquals(R.drawable.ja, header(report));
        ((ViewGroup) predictor.findViewById(R.id.g5)).getChildAt(1).performClick();
        // The gender choice lives on the predictor, so Start is clicked there again and a fresh
        // report opens.
        predictor.findViewById(R.id.g9).performClick();
        FaceReportActivity girl = (FaceReportActivity) next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.jb, header(girl));
    }

    private static int header(FaceReportActivity report) {
        // Reads, through its shadow, the resource id that the mb image's drawable was created
        // from, looking inside the report's first RecyclerView.
        return shadowOf(((android.widget.ImageView) list(report.getWindow().getDecorView()).findViewById(R.id.mb)).getDrawable()).getCreatedFromResId();
    }

    // Depth-first search in child order. It returns the view itself if it is a RecyclerView,
    // otherwise the first one found in its subtree, or null when there is none.
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Reached only after every child subtree was searched without a match.
        return null;
    }
}
