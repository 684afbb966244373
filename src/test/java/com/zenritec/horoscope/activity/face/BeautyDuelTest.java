package com.zenritec.horoscope.activity.face;

import static com.zenritec.horoscope.activity.face.FaceScanTest.await;
import static com.zenritec.horoscope.activity.face.FaceScanTest.closePremiumGuide;
import static com.zenritec.horoscope.activity.face.FaceScanTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.subscribe.billing.PayClient;
import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.PixelShadows;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.rank.RankScoreUtils;
import com.zenritec.horoscope.engine.billing.SubActivity;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceCompeteResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
// 1080 px wide: each photo is cropped to 876 px, the upload scaled down to the 300 px width the results are measured in
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {PixelShadows.PixelCanvas.class, PixelShadows.PixelBitmap.class, PixelShadows.PixelMedia.class, PixelShadows.PixelFactory.class})
public class BeautyDuelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CameraView.setScene(null);
        PayClient.setPurchase(null, null, 0);
        HoroscopeServer.stop();
    }

    /** A portrait photo of a plain wall, with a face of the given skin and width on it (none for null). */
    private static byte[] photo(Color skin, int width) throws IOException {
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

    /** Takes a picture with the camera stand-in and confirms its crop; returns the screen that follows. */
    private Activity shoot(Activity camera, byte[] picture) {
        CameraView.setScene(picture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        camera.findViewById(R.id.ih).performClick();
        Activity adjust = next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        adjust.findViewById(R.id.gm).performClick();
        return next(app);
    }

    /** The face tab's card of the given title, null when the tab shows none. */
    private static View card(MainActivity main, int title) {
        RecyclerView cards = main.findViewById(R.id.qm);
        View found = null;
        for (int p = 0; p < cards.getAdapter().getItemCount(); p++) {
            cards.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView text = cards.getChildAt(i).findViewById(R.id.gb);
                found = main.getString(title).contentEquals(text.getText()) ? cards.getChildAt(i) : found;
            }
        }
        return found;
    }

    @Test
    public void oneFaceGivesItsScoreTwoFacesTheDuelResult() throws IOException {
        MainActivity main = AppLauncher.launch();
        closePremiumGuide(main);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launch's own screens, already shown by AppLauncher
        }
        // The face tab as an unpaid user sees it: aging, baby predictor and ethnicity stay locked away.
        for (int locked : new int[]{R.string.dv, R.string.jt, R.string.h0}) {
            assertNull(app.getString(locked), card(main, locked));
        }
        card(main, R.string.jx).performClick();
        // The beauty score (free) of one photo: the score the server computed for its one face.
        shoot(next(app), photo(new Color(233, 190, 160), 140));
        Activity report = next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        FaceCompeteResult got = report.getIntent().getParcelableExtra("intent_key_face_result");
        TextView row = ((ViewGroup) report.findViewById(R.id.ob)).getChildAt(0).findViewById(R.id.mw);
        assertEquals(app.getString(R.string.hv) + ": " + got.getFaceShape().getFaces().get(0).getDealBeauty(), row.getText().toString());

        // The face shape (free) of one photo: the scan traces the server's face over 3 s of frames, then the report scores its age and beauty.
        card(main, R.string.jw).performClick();
        Activity scanning = shoot(next(app), photo(new Color(200, 150, 120), 170));
        await(() -> scanning.findViewById(R.id.gy).getVisibility() == View.GONE);
        ViewGroup lens = scanning.findViewById(R.id.gu);
        for (int frame = 0; frame < 2; frame++) {
            lens.draw(new Canvas(Bitmap.createBitmap(lens.getWidth(), lens.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        Activity shape = next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        FaceInfo face = ((FaceShape) shape.getIntent().getParcelableExtra("intent_key_face_result")).getFaceShape().getFaces().get(0);
        int skin = RankScoreUtils.ageScore(face.getAge());
        assertEquals(String.valueOf(skin), ((TextView) shape.findViewById(R.id.nr)).getText().toString());
        assertEquals(RankScoreUtils.formatScore(RankScoreUtils.bestBeauty(face.getBeauty()), skin, face.getExpression()), ((TextView) shape.findViewById(R.id.mv)).getText().toString());

        // The duel: the first photo leads to the camera again for the second, only then does the scan start.
        card(main, R.string.jy).performClick();
        Activity camera = shoot(next(app), photo(new Color(233, 190, 160), 140));
        assertEquals(app.getString(R.string.k5), ((TextView) camera.findViewById(R.id.ie)).getText().toString());
        // A second photo with no face in it: the stacked upload holds one face, which the duel refuses.
        FragmentActivity scan = (FragmentActivity) shoot(camera, photo(null, 0));
        await(() -> scan.getSupportFragmentManager().findFragmentByTag("not_face") != null);

        // Two faces: the scan opens the duel's report, whose result an unpaid user sees only after buying the duel there.
        card(main, R.string.jy).performClick();
        shoot(shoot(next(app), photo(new Color(233, 190, 160), 140)), photo(new Color(140, 95, 70), 200));
        FaceReportActivity duel = (FaceReportActivity) next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", ((TextView) duel.findViewById(R.id.oo)).getText().toString());
        ViewGroup overlay = duel.findViewById(R.id.g_);
        TextView unlock = (TextView) overlay.getChildAt(overlay.getChildCount() - 1);
        assertEquals(app.getString(R.string.mo), unlock.getText().toString());
        unlock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) duel.getSupportFragmentManager().findFragmentByTag("premium_guide_dialog")).getView().findViewById(R.id.x5).performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        PayClient.setPurchase(buy.getStringExtra("intent_key_sku"), "GPA.1", System.currentTimeMillis());
        Robolectric.buildActivity(SubActivity.class, buy).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // both photos went up stacked: the upper face is the first photo's, shown on the left
        List<FaceInfo> faces = ((FaceShapeInfo) duel.getIntent().getParcelableExtra("intent_key_face_result")).getFaces();
        faces.sort(Comparator.comparingInt(FaceInfo::getY));
        int left = faces.get(0).getBeauty(), right = faces.get(1).getBeauty();
        assertNotEquals(left, right);
        assertEquals(left + " " + right, ((TextView) duel.findViewById(R.id.oo)).getText() + " " + ((TextView) duel.findViewById(R.id.op)).getText());
        assertTrue(duel.findViewById(left > right ? R.id.oi : R.id.oj).isShown());
        assertFalse(duel.findViewById(left > right ? R.id.oj : R.id.oi).isShown());
    }
}
