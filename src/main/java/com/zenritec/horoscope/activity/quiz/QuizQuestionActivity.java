/*
 * Hosts one run through a list of quiz topics. start passes the topics in the intent, and onCreate
 * hands them to a QuizTopicLayout. The question fragments call back into finishIfAllAnswered,
 * openMainIfIncomplete and showAd to move between pages. An AdCustomView for ad position 4127 is
 * preloaded on creation and filled when AdManager posts a loaded event on EventBus. While that ad
 * is on screen, back presses, ad clicks and ad closes all go through closeAndNavigate, which hides
 * the ad and picks the next step from the two flags recorded by showAd.
 */
package com.zenritec.horoscope.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.NativeAdHolder;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.QuizTopicLayout;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizQuestionActivity extends BaseActivity {

    private QuizTopicLayout topicLayout;
    private AdCustomView adView;
    /**
     * Set only by showAd and read by closeAndNavigate, these flags keep the values from the last
     * ad that was shown.
     */
    private boolean openMainAfterAd;
    private boolean checkAnswersAfterAd;

    /**
     * Does nothing for a null or empty list. Otherwise it records a click stat for the first
     * topic's id only, then starts the activity with the full list under "key_topics".
     */
    public static void start(Context context, ArrayList<QuizSubjectBean.QuizTopicBean> topics) {
        if (topics == null || topics.isEmpty()) return;

        int topicId = topics.get(0).getTopicId();
        StatsHelper.recordClickedQuizTopic(topicId);

        Intent intent = new Intent(context, QuizQuestionActivity.class);
        intent.putParcelableArrayListExtra("key_topics", topics);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        StatusBarUtils.setupStatusBar(this);

        topicLayout = (QuizTopicLayout) findViewById(R.id.i0);
        adView = (AdCustomView) findViewById(R.id.i1);

        ArrayList<QuizSubjectBean.QuizTopicBean> topics = getIntent().getParcelableArrayListExtra("key_topics");
        topicLayout.setTopics(getSupportFragmentManager(), topics);

        // Paired with the unregister in onDestroy, so the subscriber methods below receive ad
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        loadAd();
    }

    /**
     * Asks the topic layout to step back; when it returns false, the activity finishes.
     */
    void finishIfAllAnswered() {
        if (!topicLayout.goBack()) {
            finish();
        }
    }

    /**
     * Steps the topic layout forward; when it returns false, MainActivity is opened with argument
     * 6 and this activity is not finished here.
     */
    void openMainIfIncomplete() {
        if (!topicLayout.goForward()) {
            MainActivity.start(this, 6);
        }
    }

    boolean hasNextTopic() {
        return topicLayout.hasNextTopic();
    }

    /**
     * While the ad is on screen, back dismisses it and continues navigation instead of stepping
     * pages.
     */
    @Override
    public void onBackPressed() {
        if (adView.isAdVisible()) {
            closeAndNavigate();
        } else {
            finishIfAllAnswered();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadAd() {
        // Preloads only when the view has no ad yet; the result arrives later in onAdLoadFinish.
        if (!adView.hasAd()) {
            AdManager.getInstance().preloadAd(4127);
        }
    }

    /**
     * Returns true only when an ad is loaded and not already visible. In that case the ad is
     * displayed and the flags are stored for closeAndNavigate; for example, showAd(true, false)
     * followed by closing the ad calls openMainIfIncomplete.
     */
    public boolean showAd(boolean checkAnswers, boolean openMain) {
        boolean show = false;
        if (adView.hasAd() && !adView.isAdVisible()) {
            show = true;
            adView.displayAd();

            this.checkAnswersAfterAd = checkAnswers;
            this.openMainAfterAd = openMain;
        }

        return show;
    }

    /**
     * Hides and resets the ad view first. Then the openMain flag opens MainActivity; otherwise the
     * checkAnswers flag steps forward; otherwise the activity finishes.
     */
    private void closeAndNavigate() {
        adView.setVisibility(View.GONE);
        adView.reset();

        if (openMainAfterAd) {
            MainActivity.start(this, 6);
        } else if (checkAnswersAfterAd) {
            openMainIfIncomplete();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadedEvent event) {
        // Position 4127 filters out events posted for other ad slots, such as the 4126 slot used
        // by QuizResultFragment.
        if (event.getPosition() == 4127) {
            adView.showAd(event.getAd(), 4127);
        }
    }

    //稀释广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbDilutionAdLoadFinish(NativeAdHolder adHolder) {
        if (adHolder.getPosition() == 4127 && adView != null) {
            adView.setFbDilutionAds(adHolder.getNativeAds());
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getPosition() == 4127) {
            // Reports the ad, then leaves it the same way as a close does.
            adView.reportLoaded();
            closeAndNavigate();
        }
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getPosition() == 4127) {
            closeAndNavigate();
            StatisticsUploader.getInstance().newBuilder("c000_close_btn")
                    .setLabel("QZResultPage").upload();
        }
    }

}
