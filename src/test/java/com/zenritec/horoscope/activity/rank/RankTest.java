/*
 * Seeds HoroscopeServer with 22 male and 22 female beauty scans from other devices, plus the
 * user's own scan made through FaceScanEngine. It then checks both rank tabs of RankTabsFragment.
 * For each rank type it expects a first page of 21 items, scrolls to the end to load a second
 * page, and checks that ranks run 1, 2, … with scores never rising. The male tab's header must
 * show the user's rank and the female tab's the R.string.n0 text. It then opens the user's photo
 * full screen and the rules screen from the title button. setUp sets ANDROID_ID to ME, the value
 * the user's entry is matched on through its aid.
 */
package com.zenritec.horoscope.activity.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.forecast.FullScreenPicActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.engine.api.FaceScanEngine;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
    /**
     * The user's device id; a ranked entry whose aid equals it is the user's own.
     */
    private static final String ME = "rank-test-device";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HoroscopeServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ME);
    }

    @After
    public void tearDown() {
        HoroscopeServer.stop();
    }

    @Test
    public void bothRankTabsPageThroughTheScansWithTheUsersOwnEntry() throws Exception {
        // other users' beauty scans, 22 of each rank type
        for (int i = 0; i < 22; i++) {
            // Seeded over HTTP before the app starts, so the rank lists already hold them.
            seed("visitor-m" + i, face(i, true));
            seed("visitor-f" + i, face(i, false));
        }
        // the user's own scan, through the app's engine
        File photo = new File(app.getCacheDir(), "mine.jpg");
        Files.write(photo.toPath(), face(9, true));
        List<Object> scanned = new ArrayList<>();
        // Uses rank type 1, as the seeding requests do; the result is only collected, and errors
        // are printed rather than failing the test directly.
        FaceScanEngine.getInstance().detectByType(1, photo, null).subscribe(scanned::add, Throwable::printStackTrace);
        waitFor(() -> !scanned.isEmpty());

        MainActivity main = AppLauncher.launch();
        main.findViewById(R.id.v9).performClick();
        // StatsHelper.isNeverEnabled() keeps MainActivity from making its rank page: added here as showFragment does
        RankTabsFragment tabs = new RankTabsFragment();
        // Same container and tag as showFragment; commitNow attaches the fragment at once, so its
        // child pages can be awaited below.
        main.getSupportFragmentManager().beginTransaction().add(R.id.vw, tabs, "tab_rank").commitNow();
        // The two children are the pages for rank types 1 and 2.
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() == 2);

        ViewGroup tabStrip = tabs.getView().findViewById(R.id.h3);
        for (int type = 1; type <= 2; type++) {
            // Tab index type - 1 shows the page for that rank type.
            tabStrip.getChildAt(type - 1).performClick();
            RankFragment page = page(tabs, type);
            RecyclerView list = page.getView().findViewById(R.id.sr);
            BaseRecyclerAdapter<FaceRankItem> adapter = (BaseRecyclerAdapter<FaceRankItem>) list.getAdapter();
            waitFor(() -> adapter.getItemCount() > 0);
            // The first page holds 21 items, while type 1 has 23 scans (22 plus the user's) and
            // type 2 has 22, so both need a second page.
            assertEquals(21, adapter.getItemCount());
            // Scrolling to the last position is what makes the adapter load its next page.
            list.smoothScrollToPosition(adapter.getItemCount() - 1);
            // the second page, once its loading row is gone
            waitFor(() -> adapter.getItemCount() > 21 && ((Object) adapter.getItemAt(adapter.getItemCount() - 1)) instanceof FaceRankItem);
            // ranks 1.. in order, best score first, over both pages
            List<FaceRankItem> ranked = new ArrayList<>();
            // Keeps only FaceRankItems that carry a rank; anything else in the adapter is skipped.
            for (Object item : adapter.getItems()) {
                if (item instanceof FaceRankItem && ((FaceRankItem) item).getRank() != null) {
                    ranked.add((FaceRankItem) item);
                }
            }
            // Sorting by the parsed rank lets the loop below require exactly 1..n, with no gap or
            // duplicate.
            ranked.sort((a, b) -> Integer.parseInt(a.getRank()) - Integer.parseInt(b.getRank()));
            assertTrue(ranked.size() > 20);
            for (int i = 0; i < ranked.size(); i++) {
                assertEquals(String.valueOf(i + 1), ranked.get(i).getRank());
                // Scores must not rise as rank grows; ties are allowed.
                assertTrue(i == 0 || Integer.parseInt(ranked.get(i - 1).getFaceScore()) >= Integer.parseInt(ranked.get(i).getFaceScore()));
            }
            // the user's own entry: ranked among the male faces, invited to join the female ranking
            String mine = null;
            for (FaceRankItem item : ranked) {
                // Keeps the rank of the last entry with the user's aid; it stays null when the
                // user is not in this list.
                mine = ME.equals(item.getAid()) ? item.getRank() : mine;
            }
            View header = page.getView();
            assertEquals(app.getString(type == 1 ? R.string.di : R.string.df), text(header, R.id.a28));
            // Type 1 shows the user's rank in one view; type 2 shows R.string.n0 in another.
            assertEquals(type == 1 ? mine : app.getString(R.string.n0), text(header, type == 1 ? R.id.a24 : R.id.a27));
        }
        // the user's own face, tapped in the male ranking, opens full screen as wide as the screen
        page(tabs, 1).getView().findViewById(R.id.ss).performClick();
        FullScreenPicActivity picture = Robolectric.buildActivity(FullScreenPicActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The image view must be as wide as the window's decor view.
        assertEquals(picture.getWindow().getDecorView().getWidth(), picture.findViewById(R.id.ha).getWidth());
        main.findViewById(R.id.wc).performClick();
        // the rank tab's title button opens the rules (and, as on every tab, the settings)
        Intent rules = shadowOf(app).getNextStartedActivity();
        // The title button can start another activity first; if the first intent is not the rules
        // screen, the next one is used.
        rules = RankRuleActivity.class.getName().equals(rules.getComponent().getClassName()) ? rules : shadowOf(app).getNextStartedActivity();
        RankRuleActivity ruleScreen = Robolectric.buildActivity(RankRuleActivity.class, rules).setup().get();
        ruleScreen.findViewById(R.id.w9).performClick();
        // This click must finish the rules screen.
        assertTrue(ruleScreen.isFinishing());
    }

    private static RankFragment page(RankTabsFragment tabs, int type) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Pages are told apart by their "rank_type" argument; null is returned when none
            // matches.
            if (f.getArguments().getInt("rank_type") == type) {
                return (RankFragment) f;
            }
        }
        return null;
    }

    /** A face on a plain wall: textured skin reads as male, smooth skin as female; i shifts light and size. */
    private static byte[] face(int i, boolean male) throws IOException {
        // On a 240x320 canvas the oval is 140 + 2i wide and stays centred at x 120, and its colour
        // brightens with i: i 0 gives (180,150,120), i 21 gives (243,192,141).
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(60, 80, 110));
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(180 + i * 3, 150 + i * 2, 120 + i));
        g.fillOval(50 - i, 40, 140 + 2 * i, 220);
        g.setColor(new Color(90, 60, 50));
        for (int x = 60 - i; male && x < 180 + i; x += 4) {
            g.drawLine(x, 60, x, 240);
        }
        g.fillOval(85, 120, 16, 10);
        g.fillOval(139, 120, 16, 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Another device's upload and beauty scan, as its app makes them. */
    private static void seed(String device, byte[] jpeg) throws IOException {
        // The key serves both as the upload path and as the image parameter of the detect call.
        String key = "face/" + device;
        HttpURLConnection put = (HttpURLConnection) new URL(HoroscopeServer.getBaseUrl() + "/vision-service-static/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg);
        }
        // The PUT body is the raw JPEG, and the upload must answer 200 before detection is
        // requested.
        assertEquals(200, put.getResponseCode());
        // The device parameter is the Base64 of {"did":"<device>"}, URL-encoded because Base64 can
        // contain +, / and =.
        String did = Base64.getEncoder().encodeToString(("{\"did\":\"" + device + "\"}").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection detect = (HttpURLConnection) new URL(HoroscopeServer.getBaseUrl()
                + "/api/horoscope/v1/face/detect?type=1&bucket=vision-service-static&image=" + key + "&device=" + URLEncoder.encode(did, "UTF-8")).openConnection();
        // Reading the response code sends the request and waits for it, so detection has run
        // before seed returns.
        assertEquals(200, detect.getResponseCode());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each advancing the looper 50 ms and sleeping 50 ms (about 5 s); the
        // assertion fails if the condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
