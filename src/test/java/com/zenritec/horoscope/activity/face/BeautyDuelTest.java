package com.zenritec.horoscope.activity.face;

import static com.zenritec.horoscope.activity.face.FaceScanTest.await;
import static com.zenritec.horoscope.activity.face.FaceScanTest.closePremiumGuide;
import static com.zenritec.horoscope.activity.face.FaceScanTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.face.scan.scan_photo.FacePhotoScanActivity;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class BeautyDuelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        HoroscopeServer.stop();
    }

    /** Takes a picture with the camera stand-in and confirms its crop; returns the screen that follows. */
    private Activity shoot(Activity camera, String hint) {
        assertEquals(hint, ((TextView) camera.findViewById(R.id.ie)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        camera.findViewById(R.id.ih).performClick();
        Activity adjust = next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        adjust.findViewById(R.id.gm).performClick();
        return next(app);
    }

    @Test
    public void duelTakesTwoPhotosBeforeTheScan() {
        MainActivity main = AppLauncher.launch();
        closePremiumGuide(main);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launch's own screens, already shown by AppLauncher
        }
        // The face tab as an unpaid user sees it: aging, baby predictor and ethnicity stay locked away.
        RecyclerView cards = main.findViewById(R.id.qm);
        List<String> titles = new ArrayList<>();
        View duel = null;
        for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
            cards.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView title = cards.getChildAt(i).findViewById(R.id.gb);
                titles.add(title.getText().toString());
                duel = app.getString(R.string.jy).contentEquals(title.getText()) ? cards.getChildAt(i) : duel;
            }
        }
        for (int locked : new int[]{R.string.dv, R.string.jt, R.string.h0}) {
            assertFalse(titles.toString(), titles.contains(app.getString(locked)));
        }
        duel.performClick();
        // The first photo leads to the camera again for the second; only then does the scan start.
        Activity second = shoot(next(app), app.getString(R.string.k4));
        FragmentActivity scan = (FragmentActivity) shoot(second, app.getString(R.string.k5));
        assertEquals(FacePhotoScanActivity.class, scan.getClass());
        // Both photos go up stacked in one image. Legacy graphics draw no pixels, so the server finds no face in it.
        await(() -> scan.getSupportFragmentManager().findFragmentByTag("not_face") != null);
    }
}
