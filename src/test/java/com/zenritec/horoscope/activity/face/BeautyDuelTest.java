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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.subscribe.billing.PayClient;
import com.google.android.cameraview.CameraView;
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
import java.io.IOException;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;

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

    @Test
    public void oneFaceGivesItsScoreTwoFacesTheDuelResult() throws IOException {
        MainActivity main = openMain(app, false);
        // The face tab as an unpaid user sees it: aging, baby predictor and ethnicity stay locked away.
        for (int locked : new int[]{R.string.dv, R.string.jt, R.string.h0}) {
            assertNull(app.getString(locked), card(main, locked));
        }
        card(main, R.string.jx).performClick();
        // The beauty score (free) of one photo: the score the server computed for its one face.
        shoot(app, next(app), photo(new Color(233, 190, 160), 140));
        Activity report = next(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        FaceCompeteResult got = report.getIntent().getParcelableExtra("intent_key_face_result");
        TextView row = ((ViewGroup) report.findViewById(R.id.ob)).getChildAt(0).findViewById(R.id.mw);
        assertEquals(app.getString(R.string.hv) + ": " + got.getFaceShape().getFaces().get(0).getDealBeauty(), row.getText().toString());

        // The face shape (free) of one photo: the scan traces the server's face over 3 s of frames, then the report scores its age and beauty.
        card(main, R.string.jw).performClick();
        Activity shape = trace(app, shoot(app, next(app), photo(new Color(200, 150, 120), 170)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        FaceInfo face = ((FaceShape) shape.getIntent().getParcelableExtra("intent_key_face_result")).getFaceShape().getFaces().get(0);
        int skin = RankScoreUtils.ageScore(face.getAge());
        assertEquals(String.valueOf(skin), ((TextView) shape.findViewById(R.id.nr)).getText().toString());
        assertEquals(RankScoreUtils.formatScore(RankScoreUtils.bestBeauty(face.getBeauty()), skin, face.getExpression()), ((TextView) shape.findViewById(R.id.mv)).getText().toString());

        // The duel: the first photo leads to the camera again for the second, only then does the scan start.
        card(main, R.string.jy).performClick();
        Activity camera = shoot(app, next(app), photo(new Color(233, 190, 160), 140));
        assertEquals(app.getString(R.string.k5), ((TextView) camera.findViewById(R.id.ie)).getText().toString());
        // A second photo with no face in it: the stacked upload holds one face, which the duel refuses.
        FragmentActivity scan = (FragmentActivity) shoot(app, camera, photo(null, 0));
        await(() -> scan.getSupportFragmentManager().findFragmentByTag("not_face") != null);

        // Two faces: the scan opens the duel's report, whose result an unpaid user sees only after buying the duel there.
        card(main, R.string.jy).performClick();
        shoot(app, shoot(app, next(app), photo(new Color(233, 190, 160), 140)), photo(new Color(140, 95, 70), 200));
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
