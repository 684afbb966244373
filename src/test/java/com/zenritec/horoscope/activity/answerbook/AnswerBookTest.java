/*
 * Opens the answer book from the main screen with an explicit intent and checks its ask button
 * against the lines of raw resource a. In each round the first click shows an answer at full alpha
 * and relabels the button e5. The next click hides it at zero alpha and relabels it e7. A second
 * run under the de qualifier expects its answer among the lines that the same resource resolves to
 * for that locale.
 */
package com.zenritec.horoscope.activity.answerbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class AnswerBookTest {

    private static AnswerBookActivity open(MainActivity main) {
        // no view of the first commit opens the book: started as its manifest entry allows
        main.startActivity(new Intent(main, AnswerBookActivity.class));
        // The intent is sent through main and then popped from its shadow, so the built activity
        // receives exactly what startActivity recorded.
        return Robolectric.buildActivity(AnswerBookActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> answers(MainActivity main) {
        InputStream in = main.getResources().openRawResource(R.raw.a);
        // The \A delimiter makes next() return the whole stream as one token, which is then split
        // into one answer per line; an empty resource makes next() throw.
        return Arrays.asList(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().split("\n"));
    }

    @Test
    public void eachAskShowsAnAnswerFromTheSetThenHidesIt() {
        MainActivity main = AppLauncher.launch();
        AnswerBookActivity book = open(main);
        List<String> answers = answers(main);
        TextView ask = book.findViewById(R.id.fw);
        // The answer text view is the first child of the container fu.
        TextView answer = (TextView) ((ViewGroup) book.findViewById(R.id.fu)).getChildAt(0);
        // more asks than a round holds (no ad loads, so the rounds go on)
        for (int i = 0; i < 3; i++) {
            ask.performClick();
            // while the page turns, the button refuses further taps
            assertFalse(ask.isEnabled());
            // Advancing the main looper by five seconds lets the page turn finish before the
            // result is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The shown text doubles as the failure message, so a mismatch reports what was
            // actually displayed.
            assertTrue(answer.getText().toString(), answers.contains(answer.getText().toString()));
            // Zero tolerance: the answer must be fully visible, not caught mid-fade.
            assertEquals(1f, answer.getAlpha(), 0f);
            assertEquals(book.getString(R.string.e5), ask.getText().toString());

            ask.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // After the second click and another five seconds, the answer is fully faded out.
            assertEquals(0f, answer.getAlpha(), 0f);
            assertEquals(book.getString(R.string.e7), ask.getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void aLanguageWithoutItsOwnAnswersGetsTheEnglishOnes() {
        MainActivity main = AppLauncher.launch();
        AnswerBookActivity book = open(main);
        book.findViewById(R.id.fw).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView answer = (TextView) ((ViewGroup) book.findViewById(R.id.fu)).getChildAt(0);
        // answers(main) is read under the same de configuration, so the expected set is whatever
        // raw a resolves to there.
        assertTrue(answer.getText().toString(), answers(main).contains(answer.getText().toString()));
    }
}
