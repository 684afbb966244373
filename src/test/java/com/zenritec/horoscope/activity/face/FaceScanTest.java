package com.zenritec.horoscope.activity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.PixelShadows;
import com.zenritec.horoscope.activity.face.scan.entrance.FaceScanInfoActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceScanLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;
import com.zenritec.horoscope.widget.face.FaceScoreView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
@Config(shadows = {PixelShadows.PixelCanvas.class, PixelShadows.PixelBitmap.class, PixelShadows.PixelMedia.class, PixelShadows.PixelFactory.class})
public class FaceScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CameraView.setScene(null);
        HoroscopeServer.stop();
    }

    /** Idles the main looper until the check holds, up to two minutes of real time (background work and first class loads are slow). */
    static void await(java.util.function.BooleanSupplier check) {
        for (long end = System.currentTimeMillis() + 120_000; !check.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // a real wait: SystemClock.sleep would move the app's clock and fire its 15 s request timeouts
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's next activity, started by the test as the host does; the S3 TransferService the app asks for too. */
    static Activity next(Application app) {
        Intent[] intent = new Intent[1];
        await(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null && TransferService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(TransferService.class, service).create().startCommand(0, 1);
            }
            return (intent[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        try {
            return Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen once the app has started (twice for a subscriber: the purchase restored on the first start shows the premium cards), its premium guide closed. */
    static MainActivity openMain(Application app, boolean subscriber) {
        if (subscriber) {
            AppLauncher.launch();
        }
        MainActivity main = AppLauncher.launch();
        closePremiumGuide(main);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launch's own screens, already shown by AppLauncher
        }
        return main;
    }

    /** The face tab's card of the given title, null when the tab shows none. */
    static View card(MainActivity main, int title) {
        RecyclerView cards = main.findViewById(R.id.qm);
        View found = null;
        for (int p = 0; found == null && p < cards.getAdapter().getItemCount(); p++) {
            cards.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView text = cards.getChildAt(i).findViewById(R.id.gb);
                found = text != null && main.getString(title).contentEquals(text.getText()) ? cards.getChildAt(i) : found;
            }
        }
        return found;
    }

    /** Takes a picture with the camera stand-in and confirms its crop; returns the screen that follows. */
    static Activity shoot(Application app, Activity camera, byte[] picture) {
        CameraView.setScene(picture);
        click(camera, R.id.ih);
        click(next(app), R.id.gm);
        return next(app);
    }

    /** The scan screen traces the server's face over three seconds of frames, then opens the next screen, which it returns. */
    static Activity trace(Application app, Activity scan) {
        ViewGroup lens = scan.findViewById(R.id.gu);
        await(() -> ReflectionHelpers.getField(lens.getChildAt(0), "facePoints") != null);
        for (int frame = 0; frame < 2; frame++) {
            lens.draw(new Canvas(Bitmap.createBitmap(lens.getWidth(), lens.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        return next(app);
    }

    /** A portrait photo of a plain wall, with a face of the given skin and width on it (none for null). */
    static byte[] photo(Color skin, int width) throws IOException {
        BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(90, 110, 140));
        g.fillRect(0, 0, 480, 640);
        if (skin != null) {
            g.setColor(skin);
            g.fillOval(240 - width / 2, 180, width, 220);
            g.setColor(new Color(60, 40, 30));
            g.fillOval(200, 250, 24, 24);
            g.fillOval(256, 250, 24, 24);
            g.fillRect(215, 345, 50, 12);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Closes the premium guide the launch shows over the main screen, as a user does, by its close button. */
    static void closePremiumGuide(FragmentActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null) {
                View decor = ((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView();
                for (int id : new int[]{R.id.x8, R.id.x9}) {
                    if (decor.findViewById(id) != null && decor.findViewById(id).isShown()) {
                        decor.findViewById(id).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
    }

    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceScanThenInfoGivesReport() throws IOException {
        MainActivity main = openMain(app, false);
        // Scan mode 0 is the face tab's fallback branch; no card of the tab carries it.
        String first = report(main, photo(new Color(233, 190, 160), 160), true);
        assertNotEquals(first, report(main, photo(new Color(140, 95, 70), 360), false));
        // With the server gone the photo is never uploaded: the scan shows its network error dialog.
        HoroscopeServer.stop();
        FaceScanLauncher.getInstance().startScan(main, 0);
        FragmentActivity scan = (FragmentActivity) shoot(app, next(app), photo(new Color(200, 150, 120), 240));
        await(() -> scan.getSupportFragmentManager().findFragmentByTag("network_error") != null);
    }

    /**
     * Camera shot of the picture -> crop -> upload -> vision; the face found opens the info page, which (checked once)
     * refuses a missing name, then a missing birthday; with both it asks the server and opens the report. Returns the report's texts.
     */
    private String report(MainActivity main, byte[] picture, boolean refusals) {
        FaceScanLauncher.getInstance().startScan(main, 0);
        // The scan screen traces the face, then opens the info page.
        Activity info = trace(app, shoot(app, next(app), picture));
        assertEquals(FaceScanInfoActivity.class, info.getClass());
        int toasts = ShadowToast.shownToastCount();
        if (refusals) {
            click(info, R.id.rc);
        }
        ((EditText) info.findViewById(R.id.r9)).setText("Ann");
        if (refusals) {
            click(info, R.id.rc);
            assertEquals(app.getString(R.string.kl), ShadowToast.getTextOfLatestToast());
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
        }
        click(info, R.id.ra);
        FragmentActivity host = (FragmentActivity) info;
        View picker = ((android.support.v4.app.DialogFragment) host.getSupportFragmentManager().findFragmentByTag("select_birthday")).getDialog().getWindow().getDecorView();
        ((com.zenritec.horoscope.widget.WheelView) picker.findViewById(R.id.qk)).setSelection(4);
        picker.findViewById(R.id.qh).performClick();
        click(info, R.id.rc);
        FaceReportActivity report = (FaceReportActivity) next(app);
        if (refusals) {
            // The info page, turned while the report is open, does not open the report again.
            info.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        FacePerFutureResult result = report.getIntent().getParcelableExtra("intent_key_face_result");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The personality page, scrolled through as a user reads it; the future page stays locked for an unpaid user.
        RecyclerView list = report.findViewById(R.id.s0);
        StringBuilder texts = new StringBuilder(texts(report.getWindow().getDecorView()));
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            texts.append(texts(list));
        }
        assertTrue(texts.toString(), texts.indexOf(result.getNowReport().getFirstTip().get(0).getText()) >= 0);
        assertTrue(report.findViewById(R.id.rr).isShown());
        return texts.toString();
    }

    /** The shown texts under the view, and those a FaceScoreView draws, a line each. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof FaceScoreView && view.isShown()) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
                out.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
