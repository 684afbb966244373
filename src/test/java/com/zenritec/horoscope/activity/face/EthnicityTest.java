/*
 * Runs a returning subscriber through the face tab to two reports: the ethnicity chart and the
 * decoder screen that needs a birthday. Shared helpers from FaceScanTest open each started
 * activity, take and crop a picture, and trace the scan. Each test starts the local server,
 * records a purchase and grants the camera before opening the main screen, and the teardown undoes
 * all three so the next test starts unpaid and without a picture. The ethnicity helper reads the
 * face result from the report's intent and checks that the drawn chart shows every share under its
 * label.
 */
package com.zenritec.horoscope.activity.face;

import static com.zenritec.horoscope.activity.face.FaceScanTest.card;
import static com.zenritec.horoscope.activity.face.FaceScanTest.next;
import static com.zenritec.horoscope.activity.face.FaceScanTest.openMain;
import static com.zenritec.horoscope.activity.face.FaceScanTest.photo;
import static com.zenritec.horoscope.activity.face.FaceScanTest.shoot;
import static com.zenritec.horoscope.activity.face.FaceScanTest.texts;
import static com.zenritec.horoscope.activity.face.FaceScanTest.trace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.cs.bd.subscribe.billing.PayClient;
import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.PixelShadows;
import com.zenritec.horoscope.activity.face.scan.entrance.FaceDecoderActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceScanLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.PremiumSkuConst;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FortuneTellerResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;
import java.awt.Color;
import java.io.IOException;
import java.time.Duration;
import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

/**
 * The qualifiers fix the screen at 370 by 640 dp, so the chart has that size to draw into.
 * TextBounds is added to the pixel shadows used by FaceScanTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w370dp-h640dp", shadows = {PixelShadows.PixelCanvas.class, PixelShadows.PixelBitmap.class, PixelShadows.PixelMedia.class, PixelShadows.PixelFactory.class, EthnicityTest.TextBounds.class})
public class EthnicityTest {

    /** Legacy graphics measure no text height; the scan's scrolling digits size their rows by it. */
    @Implements(Paint.class)
    public static class TextBounds extends ShadowPaint {
        /**
         * The real Paint lets the shadow read the text size and width that the app has set.
         */
        @RealObject
        private Paint paint;
        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            // Bounds run from minus the text size up to the baseline, as wide as the measured
            // text. For example, size 30 with "12" measuring 20 gives (0, -30, 20, 0), a row 30
            // high.
            bounds.set(0, -(int) paint.getTextSize(), (int) paint.measureText(text, start, end), 0);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // Set anew by setUp before each test.
    private MainActivity main;

    /** The subscriber's second start: the purchase restored on the first shows the premium cards. */
    @Before
    public void setUp() {
        HoroscopeServer.start();
        // Records the first all-feature SKU as bought now. openMain(app, true) then launches twice
        // so the restored purchase takes effect.
        PayClient.setPurchase(PremiumSkuConst.ALL_FEATURE_SKU[0], "GPA.1", System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main = openMain(app, true);
    }

    @After
    public void tearDown() {
        // Clears the picture and the purchase so they don't leak into other test classes.
        CameraView.setScene(null);
        PayClient.setPurchase(null, null, 0);
        HoroscopeServer.stop();
    }

    /** Photo guide (first visit) -> camera shot -> crop -> the scan, traced over its frames; returns the screen that follows. */
    private Activity scan(byte[] picture) {
        Activity camera = next(app);
        // Without the view that shoot clicks, this screen is the first-visit guide, and R.id.im
        // moves on to the camera.
        if (camera.findViewById(R.id.ih) == null) {
            camera.findViewById(R.id.im).performClick();
            camera = next(app);
        }
        // shoot returns the scan screen, and trace returns the screen opened after its frames.
        return trace(app, shoot(app, camera, picture));
    }

    /** The ethnicity card of the face tab, one photo, its report: returns the shares the chart draws. */
    private String ethnicity(byte[] picture) {
        card(main, R.string.h0).performClick();
        FaceReportActivity report = (FaceReportActivity) scan(picture);
        // The report carries the server's result, and only its first face is checked.
        FaceInfo got = ((FaceShapeInfo) report.getIntent().getParcelableExtra("intent_key_face_result")).getFaces().get(0);
        // Lets the report's delayed main-looper work run before the chart is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View chart = report.findViewById(R.id.ls);
        // Drawing into a bitmap of the chart's size makes the shadow canvas record each text it
        // draws, one line per event.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
        }
        // Labels and shares pair by index. A share of 42 must be drawn as "42.0%" on the line
        // after its label.
        int[] labels = {R.string.h2, R.string.h3, R.string.h4, R.string.h6, R.string.h7, R.string.h8};
        int[] shares = {got.getCaucasian(), got.getBlackOrAfricanAmerican(), got.getHispanicOrLatino(), got.getAsian(),
                got.getMiddleEasternOrNorthAfrican(), got.getOther()};
        for (int i = 0; i < labels.length; i++) {
            assertTrue(drawn.toString(), drawn.indexOf(app.getString(labels[i]) + "\n" + (float) shares[i] + "%\n") >= 0);
        }
        // Returned so that two photos can be compared.
        return drawn.toString();
    }

    @Test
    public void twoPhotosGiveTheirEthnicityReports() throws IOException {
        String fair = ethnicity(photo(new Color(236, 196, 170), 180));
        // Same face width but a darker skin must give a different drawn chart.
        assertNotEquals(fair, ethnicity(photo(new Color(120, 80, 60), 180)));
    }

    @Test
    public void decoderNeedsABirthdayThenShowsItsReport() throws IOException {
        // No card of the face tab carries scan status 7; it is started as FaceMainFragment starts the others.
        FaceScanLauncher.getInstance().startScan(main, 7);
        FragmentActivity decoder = (FragmentActivity) scan(photo(new Color(200, 150, 120), 180));
        assertEquals(FaceDecoderActivity.class, decoder.getClass());
        // Counting toasts first proves the early click adds exactly one refusal.
        int toasts = ShadowToast.shownToastCount();
        decoder.findViewById(R.id.g9).performClick();
        assertEquals(app.getString(R.string.kb), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Opens the birthday dialog, found by its tag. Wheel row 4 is chosen and R.id.qh confirms
        // it.
        decoder.findViewById(R.id.gr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((DialogFragment) decoder.getSupportFragmentManager().findFragmentByTag("select_birthday_dialog_tag")).getDialog().getWindow().getDecorView();
        ((com.zenritec.horoscope.widget.WheelView) picker.findViewById(R.id.qk)).setSelection(4);
        picker.findViewById(R.id.qh).performClick();
        decoder.findViewById(R.id.g9).performClick();
        // With a birthday set, the same click opens the report.
        FaceReportActivity report = (FaceReportActivity) next(app);
        // The decoder, turned while the report is open, does not open the report again.
        decoder.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing queued after the recreate means the report was not started twice.
        assertNull(shadowOf(app).getNextStartedActivity());
        FortuneTellerResult got = report.getIntent().getParcelableExtra("intent_key_face_result");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String texts = texts(report.getWindow().getDecorView());
        // A non-empty prediction keeps the contains check from passing on an empty string.
        assertNotEquals("", got.getSecondPrediction());
        assertTrue(texts, texts.contains(got.getSecondPrediction()) && texts.contains(got.getThirdPrediction()));
    }
}
