/*
 * Runs the aging feature end to end. The horoscope server is up, PayClient holds a purchase of the
 * first all-feature SKU, the camera permission is granted, and the pixel shadows keep real pixels
 * through drawing and cropping. Two photos with different skin colours each go card, camera, crop,
 * scan and report. Each report must show the view model's two merged bitmaps at the face box
 * width, and the two runs must differ pixel for pixel. A photo with no face must bring up the
 * not_face dialog with message po. tearDown undoes the camera scene, the purchase and the server.
 */
package com.zenritec.horoscope.activity.face;

import static com.zenritec.horoscope.activity.face.FaceScanTest.await;
import static com.zenritec.horoscope.activity.face.FaceScanTest.card;
import static com.zenritec.horoscope.activity.face.FaceScanTest.next;
import static com.zenritec.horoscope.activity.face.FaceScanTest.openMain;
import static com.zenritec.horoscope.activity.face.FaceScanTest.photo;
import static com.zenritec.horoscope.activity.face.FaceScanTest.shoot;
import static com.zenritec.horoscope.activity.face.FaceScanTest.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.subscribe.billing.PayClient;
import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.PixelShadows;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.PremiumSkuConst;
import com.zenritec.horoscope.engine.viewmodel.FaceMergeViewModel;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
// the baby scan's screen size and pixel shadows: the crop keeps the photo's pixels
@Config(qualifiers = "w370dp-h640dp", shadows = {PixelShadows.PixelCanvas.class, PixelShadows.PixelBitmap.class, PixelShadows.PixelMedia.class, PixelShadows.PixelFactory.class})
public class AgingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        // Without a purchase the aging card is not offered, as the beauty duel test checks for an
        // unpaid user.
        PayClient.setPurchase(PremiumSkuConst.ALL_FEATURE_SKU[0], "GPA.1", System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Clears the camera scene so no picture carries over into the next test.
        CameraView.setScene(null);
        // Resets the purchase so later tests start as an unpaid user.
        PayClient.setPurchase(null, null, 0);
        HoroscopeServer.stop();
    }

    @Test
    public void twoPhotosGiveTwoAgedReportsAndAWallNoFace() throws IOException {
        MainActivity main = openMain(app, true);
        // the first visit shows the photo guide, whose button opens the camera
        Bitmap[] first = report(scan(main, photo(new Color(233, 190, 160), 140), true));
        // guide is false here: on this second visit the photo guide is not shown, so scan goes
        // straight to the camera.
        Bitmap[] second = report(scan(main, photo(new Color(140, 95, 70), 140), false));
        // Different skin colours must give different "now" photos; the next line checks the aged
        // ones.
        assertFalse(Arrays.equals(pixels(first[0]), pixels(second[0])));
        assertFalse(Arrays.equals(pixels(first[1]), pixels(second[1])));
        // A bare wall: the server finds no face and the scan screen says so.
        FragmentActivity wall = scan(main, photo(null, 0), false);
        // Waits until the scan screen has added its not_face dialog fragment.
        await(() -> wall.getSupportFragmentManager().findFragmentByTag("not_face") != null);
        // The dialog's views live in its own window, so they are found through its decor view, not
        // the activity's.
        View dialog = ((DialogFragment) wall.getSupportFragmentManager().findFragmentByTag("not_face")).getDialog().getWindow().getDecorView();
        assertEquals(app.getString(R.string.po), ((TextView) dialog.findViewById(R.id.l5)).getText().toString());
    }

    /** Aging card -> camera shot of the picture -> crop -> the scan screen. */
    private FragmentActivity scan(MainActivity main, byte[] picture, boolean guide) {
        card(main, R.string.dv).performClick();
        if (guide) {
            // The guide is the next started activity, and its im button opens the camera.
            next(app).findViewById(R.id.im).performClick();
        }
        return (FragmentActivity) shoot(app, next(app), picture);
    }

    /**
     * The scan traces the face, then opens the report; its "now" tab and, once picked, its age-50 tab show the
     * server's merged photos of the face box. Returns the two photos shown.
     */
    private Bitmap[] report(FragmentActivity scan) {
        // trace runs the scan through its face tracing and returns the report it opens.
        FaceReportActivity report = (FaceReportActivity) trace(app, scan);
        // The scan result the report was started with gives the face box the bitmaps are measured
        // against.
        FacePlusShape shape = report.getIntent().getParcelableExtra("intent_key_face_result");
        // The view model is scoped to the report activity, so this is the same instance its pages
        // read from.
        FaceMergeViewModel model = ViewModelProviders.of(report).get(FaceMergeViewModel.class);
        await(() -> model.getBitmap(0) != null);
        // Tab 1 (cl_50) is requested only after tab 0's bitmap exists; the click also moves the
        // pager, as checked below.
        report.findViewById(R.id.cl_50).performClick();
        await(() -> model.getBitmap(1) != null);
        // the aged photo replaces the placeholder after the page's three-second reveal
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = report.findViewById(R.id.ly);
        Bitmap[] shown = new Bitmap[2];
        for (int tab = 0; tab < 2; tab++) {
            // Pager children are taken in tab order: child 0 is the "now" page and child 1 the
            // age-50 page.
            ImageView photo = pager.getChildAt(tab).findViewById(R.id.qo);
            shown[tab] = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // assertSame requires the page to show the model's own bitmap object, not an equal
            // one.
            assertSame(model.getBitmap(tab), shown[tab]);
            assertEquals(shape.getFaces().get(0).getFaceRectangle().getWidth(), shown[tab].getWidth());
        }
        // The cl_50 click left the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(Arrays.equals(pixels(shown[0]), pixels(shown[1])));
        return shown;
    }

    // Copies every pixel row by row with a stride of one bitmap width, so a 140x140 bitmap gives
    // 19600 ints. Two arrays compare equal only if both their size and every pixel match.
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
