/*
 * Command-line entry that starts HoroscopeServer, runs the screen walk under JUnit and exits with
 * the walk's status. The walk launches StartActivity, the consent screen if one is started,
 * MainActivity and its face tab. It prints each screen's visible text, and in the native-graphics
 * subclass it also writes a 1080x1920 PNG. main tries the native variant first and falls back to
 * the text-only one when the first failure's trace mentions the native runtime.
 */
package com.zenritec.horoscope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evranix.gdprprivacypolicy.activity.GDPRPolicyMainActivity;
import com.zenritec.horoscope.activity.StartActivity;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

/**
 * The README's start command: starts the stand-in server, then plays the Android host under
 * Robolectric - HoroscopeApp, the launcher StartActivity, the consent screen (agreed by its own
 * button) and MainActivity - and writes what each screen shows: target/screens/*.png where
 * native graphics renders, else the visible text.
 */
public class StartApp {

    public static void main(String[] args) {
        // The server is started before any test and stopped after the last run, whatever the run's
        // outcome.
        System.out.println("stand-in server: " + HoroscopeServer.start());
        Result result = JUnitCore.runClasses(Screens.class);
        // Only the first failure is checked. (?s) lets .* span the stack trace's lines, and
        // "native ?runtime" matches with or without the space; any other failure skips the
        // fallback and is printed.
        if (!result.wasSuccessful() && result.getFailures().get(0).getTrace().matches("(?s).*native ?runtime.*")) {
            System.out.println("native graphics unavailable here; writing the visible text only");
            result = JUnitCore.runClasses(TextScreens.class);
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        HoroscopeServer.stop();
        // Exits 0 only on success; System.exit ends the JVM even if threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * 360x640 dp at xxhdpi (3x) is 1080x1920 px, the size that show measures and draws.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class TextScreens {

        @Test
        public void start() throws InterruptedException {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // the landing player answers from its own thread: wait briefly for the animation or its fallback view
            for (long end = System.currentTimeMillis() + 5000; start.findViewById(R.id.i_) != null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            show("1-start", start);
            // A null result means no consent screen was started, so StartActivity goes straight on
            // to MainActivity.
            ShadowActivity.IntentForResult consent = shadowOf(start).getNextStartedActivityForResult();
            if (consent != null) {
                GDPRPolicyMainActivity policy = Robolectric.buildActivity(GDPRPolicyMainActivity.class, consent.intent).setup().get();
                show("2-consent", policy);
                policy.findViewById(R.id.tv_agree_policy).performClick();
                shadowOf(start).receiveResult(consent.intent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
            }
            Intent next = shadowOf(start).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("3-main", main);
            // the face tab, where the face scans start, as its indicator switches to it
            main.switchTab("tab_face");
            shadowOf(Looper.getMainLooper()).idle();
            show("4-face", main);
        }

        void show(String name, Activity activity) {
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
            printText(decor);
            // getClass() is the running test class, so only the Screens subclass draws and writes
            // PNGs.
            if (getClass() == Screens.class) {
                // Measures and lays out the decor at exactly 1080x1920 so that drawing fills the
                // whole bitmap.
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                // Writes under the buildDir system property, or target when it is unset, creating
                // the screens folder as needed.
                File file = new File(System.getProperty("buildDir", "target"), "screens/" + name + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                System.out.println("   -> " + file);
            }
        }

        private static void printText(View view) {
            // Skips a hidden or gone view along with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printText(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * The same walk under native graphics, where drawing yields real pixels, so the PNGs are
     * written here.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screens extends TextScreens {
    }
}
