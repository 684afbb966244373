/*
 * Runs an answer-book screen. Each tap on the ask button either shows a random line of the guide
 * text with an animation or hides the current answer. After a configured number of answers, an ad
 * is shown instead of the next hide. The ad (slot 4112) is preloaded through AdManager and arrives
 * as EventBus events that fill, click-dismiss or close the ad view. The flags answerShown,
 * pageIndex, adShown and exitAfterAd are shared by the click listener, the animation listener, the
 * back handler and the event handlers, so they must be changed together.
 */
package com.zenritec.horoscope.activity.answerbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.ad.AdController;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.PagingView;
import com.zenritec.horoscope.widget.TitleLayout;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerBookActivity extends BaseActivity {

    private PagingView answerPager;
    private AdCustomView adView;
    private TextView hintText;
    private TextView askButton;
    private String[] answers;

    /**
     * Counts answers shown since the screen opened or since the last ad, starting at 1; it is set
     * back to 1 when the ad replaces a hide.
     */
    private int pageIndex = 1;
    /**
     * Page limit taken from element 1 of the wisdom-book control array. Once pageIndex reaches it,
     * the next hide tap tries to show an ad first.
     */
    private int answerCount;

    /**
     * True while an answer is on screen. It is flipped at the end of each ask tap, before the
     * animation finishes, and flipped back when an ad closes.
     */
    private boolean answerShown;

    /**
     * Set only when a back press displayed the ad; it makes closing the ad finish the activity
     * instead of preloading another one.
     */
    private boolean exitAfterAd;

    //判定是否在此页面展示过广告
    //如果没有，退出页面时会尝试展示
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        StatusBarUtils.setStatusBarColor(this,
                getResources().getColor(R.color.bo));

        answerPager = (PagingView) findViewById(R.id.fu);
        adView = (AdCustomView) findViewById(R.id.fx);
        hintText = (TextView) findViewById(R.id.fv);
        askButton = (TextView) findViewById(R.id.fw);
        askButton.setOnClickListener(askClickListener);
        ((TitleLayout) findViewById(R.id.fl)).setOnTitleClickListener(titleListener);

        loadAnswers();

        // Registered after the views are bound, because the handlers use adView; the registration
        // is released in onDestroy.
        EventBus.getDefault().register(this);

        StatisticsUploader.getInstance()
                .newBuilder("f000_book")
                .upload();
    }

    private void loadAnswers() {
        // Each line of the guide text is one candidate answer.
        answers = LanguageManager.getGuideText().split("\n");
        answerCount = ControlConfig.getInstance().getWisdomBookControl()[1];
        requestAd();
    }

    private void requestAd() {
        AdManager.getInstance().preloadAd(4112);
    }

    @Override
    public void onBackPressed() {
        // While the ad covers the screen, back acts like closing the ad rather than leaving.
        if (adView.isAdVisible()) {
            resetAnswerState();
            return;
        }

        // Leaving is delayed once: if no ad has been displayed on this visit and one is ready, it
        // is shown and the exit happens when it closes.
        if (!adShown && tryShowAd()) {
            exitAfterAd = true;
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private TitleLayout.TitleClickListener titleListener =
            new TitleLayout.TitleClickAdapter() {
                @Override
                public void onLeftClick(View v) {
                    onBackPressed();
                }
            };

    private View.OnClickListener askClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (answerShown) {
                // Example with answerCount 3: show (page 1), hide makes page 2, show, hide makes
                // page 3, show, then the next tap tries the ad. If the ad shows, the pager and
                // labels reset and the early return skips the flip, so answerShown stays true
                // until the ad closes. If no ad is loaded, counting simply continues.
                if (pageIndex >= answerCount) {
                    if (tryShowAd()) {
                        pageIndex = 1;
                        answerPager.resetState();
                        askButton.setText(R.string.e7);
                        hintText.setText(R.string.e6);
                        return;
                    }
                }
                pageIndex++;
                answerPager.startHideAnimation(animatorListener);
            } else {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_book_ask")
                        .upload();
                // answers must hold at least one entry, since nextInt throws for a bound of zero.
                String content = answers[new Random().nextInt(answers.length)];
                answerPager.setAnswer(content);
                answerPager.startShowAnimation(animatorListener);
            }

            // Disabled until the animation ends, so a tap cannot start a second animation mid-way.
            askButton.setEnabled(false);
            answerShown = !answerShown;
        }
    };

    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // answerShown has already been flipped by the click, so it gives the state the
            // animation just reached.
            askButton.setEnabled(true);
            if (answerShown) {
                askButton.setText(R.string.e5);
                hintText.setText("");
            } else {
                askButton.setText(R.string.e7);
                hintText.setText(R.string.e6);
            }
        }

    };

    /**
     * Delivered on the main thread because it updates adView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadedEvent event) {
        if (event.getAdId() == 4112) {
            FaceLog.debug("智慧之书广告：加载成功了！！！");
            adView.showAd(event.getAd(), 4112);
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getAdId() != 4112) {
            return;
        }

        FaceLog.debug("智慧之书广告：被点击了！！！");
        adView.reportLoaded();
        adView.setVisibility(View.GONE);
        adView.reset();
        // When the ad was shown on exit, no new ad is preloaded and a click does not finish the
        // screen. When it was shown from the ask path, the skipped answerShown flip is undone.
        if (!exitAfterAd) {
            answerShown = false;
            requestAd();
        }
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getAdId() != 4112) {
            return;
        }

        StatisticsUploader.getInstance()
                .newBuilder("c000_popad_close")
                .upload();
        resetAnswerState();
    }

    /**
     * Returns false when no ad is loaded, leaving the caller to continue normally. On success it
     * records adShown, so a back press will not show a second ad.
     */
    private boolean tryShowAd() {
        if (adView.hasAd()) {
            adShown = true;
            AdController.getInstance().recordAnswerBookAdShow();
            adView.displayAd();
            return true;
        }
        return false;
    }

    /**
     * Shared by the close event and a back press over the ad. The flip undoes the skipped flip
     * from the ask path, and exitAfterAd chooses between finishing and preloading the next ad.
     */
    private void resetAnswerState() {
        adView.setVisibility(View.GONE);
        adView.reset();
        answerShown = !answerShown;
        if (exitAfterAd) {
            finish();
        } else {
            requestAd();
        }
    }
}
