/*
 * Runs the face reading tests twice from the main screen's card through FaceReadActivity to
 * FaceQuestionActivity, choosing a test button, the second category row and one option. It then
 * checks that the answer shown matches the one the app's raw JSON resource gives for that option.
 * Each screen is built by hand from the intent the previous one started. The question screen's
 * content sits in the pager's current page, so the page is looked up again after every step.
 */
package com.zenritec.horoscope.activity.face.read;

import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class FaceReadTest {

    /**
     * A TextView matches only on exact text. A group matches if any descendant does, and other
     * views never match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Scrolls the list to the row that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Each position is scrolled to and idled for 50 ms so its holder is bound. A holder
            // that is still null is skipped, and null is returned when no row has the text.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && hasText(holder.itemView, text)) return holder.itemView;
        }
        return null;
    }

    private static View page(FaceQuestionActivity activity) {
        ViewPager pager = activity.findViewById(R.id.gz);
        // The current page changes as the activity moves from categories to question to result.
        return ((TestPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void twoQuestionsShowTheResultOfTheChosenOption() throws Exception {
        MainActivity main = AppLauncher.launch();
        // The resource holds the tests in the order the runs index them.
        JsonArray tests = new JsonParser().parse(new InputStreamReader(main.getResources().openRawResource(R.raw.c), StandardCharsets.UTF_8)).getAsJsonArray();
        // the face tab's card opens the reading tests; each run: test button, category row 1, option
        int[][] runs = {{R.id.r2, 1, 1, 1}, {R.id.r1, 0, 1, 0}};
        for (int[] run : runs) {
            row(main.findViewById(R.id.qm), main.getString(R.string.j3)).performClick();
            // The card's click queued this activity on the main screen.
            FaceReadActivity home = Robolectric.buildActivity(FaceReadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            home.findViewById(run[0]).performClick();
            FaceQuestionActivity activity = Robolectric.buildActivity(FaceQuestionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            RecyclerView categories = page(activity).findViewById(R.id.ri);
            // Row 1 is clicked, so at least two rows must be bound first.
            waitFor(() -> categories.getChildCount() > 1);
            categories.getChildAt(1).performClick();
            waitFor(() -> page(activity).findViewById(R.id.qu) != null);
            View question = page(activity);
            // no option chosen yet: next refuses
            assertFalse(question.findViewById(R.id.qs).isEnabled());
            RecyclerView options = question.findViewById(R.id.qu);
            // Waits until the option at index run[3] exists.
            waitFor(() -> options.getChildCount() > run[3]);
            options.getChildAt(run[3]).performClick();
            question.findViewById(R.id.qs).performClick();
            RecyclerView[] result = new RecyclerView[1];
            // The array lets the lambda hand out the result list it found.
            waitFor(() -> (result[0] = page(activity).findViewById(R.id.qb)) != null && result[0].getChildCount() > 0);
            // For the first run {r2, 1, 1, 1}, this reads
            // tests[1].types[1].questions[0].option[1].answer.
            String expected = tests.get(run[1]).getAsJsonObject().getAsJsonArray("types").get(run[2]).getAsJsonObject()
                    .getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("option").get(run[3]).getAsJsonObject()
                    .get("answer").getAsString();
            assertEquals(expected, ((TextView) result[0].getChildAt(0).findViewById(R.id.yd)).getText().toString());
        }
    }
}
