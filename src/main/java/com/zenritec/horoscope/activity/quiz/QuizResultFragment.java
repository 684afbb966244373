/*
 * Shows the result page of a quiz topic, or a saved article when its arguments set FROM_COLLECT.
 * In the quiz case it loads the topic image with Glide, observes the topic's answer text from the
 * activity-scoped QuizQuestionViewModel, registers on EventBus and preloads a bottom ad for
 * position 4126. Each time the page becomes visible it submits the answers. If an ad is ready, it
 * also shows the ad and pads the scroll view so the text clears it. Ad clicks and closes hide the
 * ad and drop that bottom padding.
 */
package com.zenritec.horoscope.activity.quiz;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.viewmodel.QuizQuestionViewModel;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.model.horoscope.NewsArticle;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizResultFragment extends TimedFragment {
    private View rootView;
    private NestedScrollView scrollView;
    private ImageView imageView;
    private TextView textView;
    private QuizQuestionViewModel viewModel;

    private int topicId;
    /**
     * True when showing a saved article. In that mode no view model, EventBus registration or ad
     * is set up, and onVisible does nothing.
     */
    private boolean fromCollect;
    private AdCustomView adView;

    public static QuizResultFragment newInstance(int topicId, String imageUrl) {
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        args.putString("key_url", imageUrl);

        QuizResultFragment fragment = new QuizResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.da, container, false);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.so);
        imageView = (ImageView) rootView.findViewById(R.id.fz);
        textView = (TextView) rootView.findViewById(R.id.sp);
        adView = (AdCustomView) rootView.findViewById(R.id.ad_quiz_result_bottom);
        loadContent();

        return rootView;
    }

    private void loadContent() {
        Bundle arguments = getArguments();
        assert getArguments() != null;
        // getBoolean defaults to false, so instances built by newInstance take the quiz branch.
        fromCollect = arguments.getBoolean("FROM_COLLECT");
        if (fromCollect) {
            // The article arrives as JSON under "CONTENT", and a null parse result skips all view
            // setup.
            NewsArticle newsArticle = new Gson().fromJson(arguments.getString("CONTENT"), NewsArticle.class);
            if (newsArticle != null) {
                Glide.with(getActivity()).load(newsArticle.getImage()).into(imageView);
                textView.setText(newsArticle.getFullText());
                rootView.setPadding(0, 0, 0, 0);
            }

        } else {
            String imageUrl = arguments.getString("key_url");
            Glide.with(getActivity()).load(imageUrl).into(imageView);

            // Falls back to topic 0 when the argument is absent.
            topicId = arguments.getInt("topic_id", 0);

            assert getActivity() != null;
            viewModel = ViewModelProviders.of(getActivity()).get(QuizQuestionViewModel.class);
            // Observing with the view lifecycle owner stops updates once the view is destroyed and
            // keeps observers from piling up if the view is recreated.
            viewModel.getAnswerTextLive(topicId).observe(getViewLifecycleOwner(), new Observer<String>() {

                @Override
                public void onChanged(String s) {
                    textView.setText(s);
                }
            });
            // Registered only in the quiz branch; onDestroyView unregisters.
            EventBus.getDefault().register(this);

            AdManager.getInstance().preloadAd(4126);

        }
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onVisible() {
        if (!fromCollect) {
            if (viewModel != null) {
                // Submits the stored answers for this topic every time the page is shown, so each
                // revisit submits again.
                viewModel.submitAnswers(topicId);
            }
            if (adView != null && adView.hasAd()) {
                adView.displayAd();
                // Adds 24 dp of top padding and 72 dp of bottom padding, which keeps the last
                // lines of text above the displayed ad.
                scrollView.setPadding(0, ScreenUtils.dpToPx(24.0F), 0, ScreenUtils.dpToPx(72.0F));
            }
        }

    }

    /**
     * The ad may finish loading before or after the page is shown. onVisible covers the first
     * case; here the ad is displayed at once only if the page is currently visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadedEvent event) {
        if (event.getPosition() == 4126) {
            FaceLog.debug("Quiz结果页底部广告：加载成功了！！！");
            adView.showAd(event.getAd(), 4126);
            if (isVisibleToUser()) {
                adView.displayAd();
                scrollView.setPadding(0, ScreenUtils.dpToPx(24.0F), 0, ScreenUtils.dpToPx(72.0F));
            }
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        if (event.getPosition() == 4126) {
            FaceLog.debug("Quiz结果页底部广告：被点击了！！！");
            if (adView != null) {
                adView.setVisibility(View.GONE);
                // The bottom padding returns to zero once the ad is hidden, while the 24 dp top
                // padding stays.
                scrollView.setPadding(0, ScreenUtils.dpToPx(24.0F), 0, 0);
                // Reported only on click, not on close, and only after the view is hidden.
                adView.reportLoaded();
            }
        }
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getPosition() == 4126) {
            FaceLog.debug("Quiz结果页底部广告：被关闭了！！！");
            if (adView != null) {
                adView.setVisibility(View.GONE);
                scrollView.setPadding(0, ScreenUtils.dpToPx(24.0F), 0, 0);
            }
        }
    }
}
