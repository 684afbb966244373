/*
 * Answers two quiz topics with different options and checks each result page against the answer
 * text HoroscopeServer serves for those choices. topic and page find the shown fragments through
 * two ViewPagers: an outer one for topics and, in each topic, an inner one for its pages. The test
 * reaches the question screen by starting QuizActivity directly and clicking the first listed
 * quiz. It then builds QuizQuestionActivity from the intent that click started; the intent's
 * topics extra supplies the ids for the server query. @After stops the server.
 */
package com.zenritec.horoscope.activity.quiz;

import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.served;
import static com.zenritec.horoscope.activity.compatibility.CompatibilityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** The fragment of the shown topic, and of its shown page. */
    private static Fragment topic(QuizQuestionActivity activity) {
        ViewPager topics = activity.findViewById(R.id.i0);
        return ((FragmentPagerAdapter) topics.getAdapter()).getItem(topics.getCurrentItem());
    }

    private static View page(QuizQuestionActivity activity) {
        Fragment topic = topic(activity);
        int item = ((ViewPager) topic.getView().findViewById(R.id.gz)).getCurrentItem();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
        // shown inner page is found from the pager's id and current item; the result is null until
        // that page is attached.
        Fragment page = topic.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.gz + ":" + item);
        return page == null ? null : page.getView();
    }

    @After
    public void stopServer() {
        HoroscopeServer.stop();
    }

    @Test
    public void twoTopicsAnsweredDifferentlyShowTheServersArticles() throws Exception {
        HoroscopeServer.start();
        MainActivity main = AppLauncher.launch();
        // no view of the first commit opens the quiz list: started as its manifest entry allows
        main.startActivity(new Intent(main, QuizActivity.class));
        // startActivity only records the intent in the shadow, so the activity is built from it
        // here.
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        // The array cell lets the lambda keep the list it found.
        waitFor(() -> (list[0] = quiz.findViewById(R.id.qb)) != null && list[0].getChildCount() > 0);
        list[0].getChildAt(0).performClick();
        Intent intent = shadowOf(quiz).getNextStartedActivity();
        List<QuizSubjectBean.QuizTopicBean> topics = intent.getParcelableArrayListExtra("key_topics");
        QuizQuestionActivity activity = Robolectric.buildActivity(QuizQuestionActivity.class, intent).setup().get();

        String previous = null;
        for (int t = 0; t < 2; t++) {
            // Waits for a first page and for the topic's start button to be enabled.
            waitFor(() -> page(activity) != null && topic(activity).getView().findViewById(R.id.qs).isEnabled());
            topic(activity).getView().findViewById(R.id.qs).performClick();
            StringBuilder options = new StringBuilder();
            // The loop runs while the shown page has an option list; the result page has none,
            // which ends it.
            for (int q = 0; page(activity).findViewById(R.id.qu) != null; q++) {
                View question = page(activity);
                // not answered yet: the page's next arrow refuses
                assertFalse(question.findViewById(R.id.sm).isEnabled());
                // Alternates the first and second option per question and flips the pattern
                // between topics: topic 0 picks 0,1,0,… and topic 1 picks 1,0,1,….
                int option = (q + t) % 2;
                ((RecyclerView) question.findViewById(R.id.qu)).getChildAt(option).performClick();
                // Each chosen option's id is topicId*100 + q*10 + option + 1; for example topic 3,
                // question 2, second option gives 300 + 20 + 1 + 1 = 322.
                options.append(options.length() > 0 ? "," : "").append(topics.get(t).getTopicId() * 100 + q * 10 + option + 1);
                // Waits until the pager has moved off the page just answered.
                waitFor(() -> page(activity) != question);
            }
            String expected = served("/api/v1/quiz/answers?topic=" + topics.get(t).getTopicId() + "&options=" + options)
                    .get("content").getAsString();
            // Waits for the text itself to match, not only for the result page to appear.
            waitFor(() -> expected.equals(((TextView) page(activity).findViewById(R.id.sp)).getText().toString()));
            String shown = ((TextView) page(activity).findViewById(R.id.sp)).getText().toString();
            assertEquals(expected, shown);
            // In the first round previous is null; in the second, the different answers must show
            // a different text.
            assertNotEquals(previous, shown);
            previous = shown;
            // the title's right button collects the result; the saved collection marks it
            View collect = topic(activity).getView().findViewById(R.id.wc);
            collect.performClick();
            // Waits, because the selection may be set after the click returns.
            waitFor(collect::isSelected);
            assertTrue(collect.isSelected());
            // "next topic"
            topic(activity).getView().findViewById(R.id.qs).performClick();
        }
    }
}
