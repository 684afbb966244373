/*
 * Runs the palm scan flow twice as a subscribed user. Each run goes from the palm card on the main
 * screen, through the camera screen fed with a drawn JPEG, to the info form and the report. setUp
 * starts HoroscopeServer, records a purchase of the first all-feature SKU and grants the camera
 * permission. tearDown clears the camera scene and the purchase and stops the server, so shared
 * state does not carry into other tests. idle and next advance the main looper in 50 ms steps
 * while also sleeping, so the server and upload threads run alongside Robolectric's paused clock.
 */
package com.zenritec.horoscope.activity.palm.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.bd.subscribe.billing.PayClient;
import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.PixelShadows;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.PremiumSkuConst;
import com.zenritec.horoscope.engine.viewmodel.PalmScanViewModel;
import com.zenritec.horoscope.entity.model.horoscope.PalmReading;
import com.zenritec.horoscope.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PixelShadows.PixelCanvas.class, PixelShadows.PixelBitmap.class})
public class PalmScanTest {
    // The Robolectric application; permissions are granted on it, and next reads the activities
    // started from any context through it.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        // Recorded before any launch so the app finds the purchase when it starts.
        PayClient.setPurchase(PremiumSkuConst.ALL_FEATURE_SKU[0], "GPA.1", System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Clears the scene CameraView was given, so one test's palm image does not reach the next.
        CameraView.setScene(null);
        PayClient.setPurchase(null, null, 0);
        HoroscopeServer.stop();
    }

    @Test
    public void twoPalmsGiveTwoReportsAndAFormWithoutBirthdayIsRefused() throws Exception {
        // The first launch only restores the purchase; the scans run on the second instance.
        AppLauncher.launch();
        // the subscriber opens the app again: the purchase restored on the first run shows the palm card
        MainActivity main = AppLauncher.launch();
        PalmReading first = scan(main, palm(4), "Ann", 2, 10, 9);
        PalmReading second = scan(main, palm(16), "Bo", 6, 30, 8);
        // Palms with creases 4 px and 16 px apart must give head scores more than 0.01 apart.
        assertNotEquals(first.palmSignScore.head, second.palmSignScore.head, 0.01);
    }

    /** A palm on a dark table, its creases every {@code gap} pixels. */
    private static byte[] palm(int gap) throws IOException {
        // A 480x640 dark canvas with a skin-coloured rounded rectangle spanning x 90 to 390 and y
        // 120 to 540.
        BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 50, 70));
        g.fillRect(0, 0, 480, 640);
        g.setColor(new Color(230, 185, 160));
        g.fillRoundRect(90, 120, 300, 420, 120, 120);
        g.setColor(new Color(150, 100, 90));
        g.setStroke(new BasicStroke(3));
        // Each crease slants down by gap / 2 across the palm: gap 4 draws 90 lines (y 160 to 516),
        // gap 16 draws 23 (y 160 to 512).
        for (int y = 160; y < 520; y += gap) {
            g.drawLine(110, y, 370, y + gap / 2);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG-encoded because the bytes go to CameraView.setScene.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Palm card, shot, form (first without a birthday), report; returns the reading the report shows. */
    private PalmReading scan(MainActivity main, byte[] palm, String name, int month, int day, int sign) throws InterruptedException {
        RecyclerView cards = main.findViewById(R.id.qm);
        // The test relies on adapter position 3 being the palm card.
        cards.findViewHolderForAdapterPosition(3).itemView.performClick();
        ScanPhotoActivity photo = next(ScanPhotoActivity.class);
        CameraView.setScene(palm);
        // The scene is set before this click, so the shot it takes uses this palm's bytes.
        photo.findViewById(R.id.ry).performClick();
        ScanInfoActivity info = next(ScanInfoActivity.class);

        ((EditText) info.findViewById(R.id.rt)).setText(name);
        ShadowToast.reset();
        // Only the name is filled in, so submit is refused with the R.string.fn toast; the reset
        // above guarantees the toast read is this one.
        info.findViewById(R.id.qa).performClick();
        assertEquals(info.getString(R.string.fn), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.t4).performClick();
        // Gives the birthday picker's fragment transaction time to run before it is looked up by
        // tag.
        idle(200);
        Fragment form = info.getSupportFragmentManager().findFragmentByTag("ScanInfoFragment");
        View picker = form.getChildFragmentManager().findFragmentByTag("SelectBirthday").getView();
        ((WheelView) picker.findViewById(R.id.qj)).setSelection(month);
        ((WheelView) picker.findViewById(R.id.qk)).setSelection(day - 1);
        // The day wheel is 0-based, hence day - 1 (day 10 selects index 9), while month is passed
        // as the wheel index itself; the pause lets the wheels settle before confirming.
        idle(200);
        picker.findViewById(R.id.qh).performClick();
        info.findViewById(R.id.qa).performClick();
        PalmReading reading = null;
        // Polls the view model up to 100 times at 50 ms, about 5 s; if no result arrives, reading
        // stays null and reading.getScanInfo() below throws.
        for (int i = 0; i < 100 && reading == null; i++) {
            idle(50);
            reading = (PalmReading) ViewModelProviders.of(info).get(PalmScanViewModel.class).getScanResult().getValue();
        }
        idle(200);
        // Each birthday must map to the given sign: Ann's (2, 10) to 9 and Bo's (6, 30) to 8.
        assertEquals(sign, reading.getScanInfo().getSign());
        // All visible texts are flattened one per line, so the check does not depend on layout;
        // the whole text is the failure message.
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains(name) && shown.contains(reading.lifeLine) && shown.contains(String.valueOf(reading.palmSignScore.life)));
        return reading;
    }

    // Depth-first: a TextView yields its text plus a newline, a ViewGroup joins its children's
    // results in child order, and any other view yields nothing.
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Lets ms pass on the main looper in step with the server and upload threads. */
    private static void idle(long ms) throws InterruptedException {
        // Rounds up to whole 50 ms steps, so idle(200) makes 4 steps, idle(60) makes 2 and idle(0)
        // none.
        for (long i = 0; i < ms; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Waits up to 10 s for the app to start an activity of the given class, and starts it. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; each getNextStartedActivity call consumes an
        // intent, so intents for other classes are dropped while waiting.
        for (int i = 0; i < 200; i++) {
            idle(50);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }
}
