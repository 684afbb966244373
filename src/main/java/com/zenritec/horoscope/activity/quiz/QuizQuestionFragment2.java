/*
 * Runs a single quiz topic as a pager of pages, using question data loaded through a view model
 * shared with the hosting QuizQuestionActivity. Once questions arrive, the adapter is rebuilt and
 * a page listener reconfigures the title icon and the next/done buttons for the intro, question or
 * result page. Reaching the result page submits the selection. The right title button saves or
 * unsaves the result on the last page, and closes the quiz on any other page. Each step uploads an
 * analytics event labelled with the topic name and id.
 */
package com.zenritec.horoscope.activity.quiz;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.stats.CollectionHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.QuizQuestionViewModel;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.widget.NoScrollViewPager;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class QuizQuestionFragment2 extends TimedFragment implements View.OnClickListener, TitleLayout.TitleClickListener {
    private NoScrollViewPager viewPager;
    private TitleLayout titleLayout;
    private TextView doneButton;
    private TextView nextButton;

    private QuizQuestionViewModel viewModel;
    private QuizSubjectBean.QuizTopicBean topic;
    private TopicPagerAdapter pagerAdapter;
    /**
     * Records a request to open the last page that arrives before the adapter exists. The
     * questions observer applies it once, then clears it.
     */
    private boolean jumpToLast;

    public static QuizQuestionFragment2 newInstance(QuizSubjectBean.QuizTopicBean topic) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_topic", topic);

        QuizQuestionFragment2 fragment = new QuizQuestionFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_, container, false);
        titleLayout = (TitleLayout) view.findViewById(R.id.fl);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.gz);
        // Turns off the pager's own state saving, so the page index is not restored on recreation.
        // The adapter is rebuilt from fresh data anyway.
        viewPager.setSaveEnabled(false);
        doneButton = (TextView) view.findViewById(R.id.sn);
        nextButton = (TextView) view.findViewById(R.id.qs);
        doneButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleLayout.setOnTitleClickListener(this);
        titleLayout.enableRightButton();
        titleLayout.setRightVisible(false);
        titleLayout.setRightRes(R.drawable.q1);
        doneButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        // Next stays disabled until questions have loaded and the fragment is visible. It is
        // enabled by the first data delivery or, after a 500 ms delay, by onVisible.
        nextButton.setEnabled(false);
        nextButton.setText(R.string.xj);
        // Is assigned before setupViewModel, which needs the activity to scope the view model.
        quizActivity = (QuizQuestionActivity) getActivity();

        setupViewModel();
        return view;
    }

    /**
     * Is false before the view is created. Otherwise it returns whatever the pager's goPrevious()
     * reports.
     */
    public boolean isAtStart() {
        return this.viewPager != null && this.viewPager.goPrevious();
    }

    /**
     * Is false before the view is created. Otherwise it returns whatever the pager's goNext()
     * reports.
     */
    public boolean isAtEnd() {
        return this.viewPager != null && this.viewPager.goNext();
    }

    /**
     * Jumps right away if the adapter exists. Either way it sets jumpToLast, so a later data
     * delivery also lands on the last page.
     */
    public void goToLastPage() {
        this.jumpToLast = true;
        if (this.pagerAdapter != null) {
            this.viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
        }
    }

    private QuizQuestionActivity quizActivity;

    private void setupViewModel() {
        assert getArguments() != null;
        topic = getArguments().getParcelable("key_topic");
        // The view model is scoped to the activity, so every topic fragment in it shares one
        // instance and its answers.
        viewModel = ViewModelProviders.of(quizActivity).get(QuizQuestionViewModel.class);
        titleLayout.setTitle(topic.getTopicName());
        int topicId = topic.getTopicId();
        viewModel.loadQuestions(topicId);
        viewModel.getQuestionsLive(topicId).observe(getViewLifecycleOwner(), new Observer<List<QuizQuestionBean>>() {
            @Override
            public void onChanged(List<QuizQuestionBean> quizQuestionBeans) {
                if (quizQuestionBeans == null || quizQuestionBeans.isEmpty()) {
                    return;
                }

                // Next is enabled only on the first non-empty delivery. Later deliveries replace
                // the adapter but leave the button alone.
                if (isVisibleToUser() && pagerAdapter == null) {
                    nextButton.setEnabled(true);
                }
                // A fresh adapter is made on every delivery, sized from the question count, and it
                // resets the pager.
                pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), quizQuestionBeans.size(), topic);
                viewPager.setAdapter(pagerAdapter);
                if (jumpToLast) {
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
                    jumpToLast = false;
                }
            }
        });

        viewModel.observeHasRemaining().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                // The right title icon is shown as selected whenever the view model reports true.
                titleLayout.setRightSelected(selected);
            }
        });
        viewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qs:
                logClick(nextButton.getText().toString());
                // The second check runs only on the last page. It may show an ad, and if it does,
                // the main screen is not opened.
                if ((isOnLastPage() && isSaveAction())) {
                    break;
                }
                quizActivity.openMainIfIncomplete();
                break;
            case R.id.sn:
                logEvent("c000_quiz_done");
                // If showAd returns false, the activity finishes at once.
                if (!quizActivity.showAd(false, false)) {
                    quizActivity.finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the quiz start only when resuming on the first page while visible. onVisible covers
        // the case where the fragment becomes visible later.
        if (viewPager != null && isVisibleToUser()
                && viewPager.getCurrentItem() == 0) {
            logEvent("f000_quiz_start");
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            logEvent("f000_quiz_start");
        }
        if (pagerAdapter != null) {
            // The 500 ms delay holds back Next after the fragment becomes visible. This only
            // happens when data is already loaded.
            nextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextButton.setEnabled(true);
                }
            }, 500);
        }
    }

    private boolean isSaveAction() {
        // Is true only when the button shows the dj text and showAd(false, true) returns true. The
        // ad call is skipped when the text differs.
        return TextUtils.equals(nextButton.getText(), getString(R.string.dj))
                && quizActivity.showAd(false, true);
    }

    private boolean isOnLastPage() {
        // Is false before any questions load. For example, with 5 pages it is true when the
        // current item is 4.
        return this.pagerAdapter != null
                && this.pagerAdapter.getCount() - 1 == this.viewPager.getCurrentItem();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The page kind is decided by the type of the adapter's item at that position.
            Fragment fragment = pagerAdapter.getItem(position);
            if (fragment instanceof QuizIntroFragment) {
                titleLayout.setRightRes(R.drawable.q1);
                doneButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.xj);
                logEvent("f000_quiz_start");
            } else if (fragment instanceof QuizResultFragment) {
                titleLayout.setRightRes(R.drawable.f7);
                // Submits the topic's answers each time the result page is selected.
                viewModel.submitSelection(topic.getTopicName(), topic.getTopicId());

                doneButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                // Shows dj when the activity reports no further topic, and dg otherwise.
                nextButton.setText(!quizActivity.hasNextTopic() ? R.string.dj : R.string.dg);
                logEvent("f000_quiz_result");
            } else {
                titleLayout.setRightRes(R.drawable.q1);

                doneButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Maps the button text to an event: the xj text is a start click, the dj text a horoscope
     * click, and anything else a next click.
     */
    void logClick(String text) {
        if (TextUtils.equals(text, ResourceUtils.getString(R.string.xj))) {
            logEvent("c000_quiz_start");
        } else if (TextUtils.equals(text, ResourceUtils.getString(R.string.dj))) {
            logEvent("c000_quiz_horo");
        } else {
            logEvent("c000_quiz_next");
        }
    }

    private void logEvent(String event) {
        StatisticsUploader.getInstance().newBuilder(event)
                .setLabel(topic.getTopicName())
                .setValue(topic.getTopicId() + "")
                .upload();
    }

    @Override
    public void onLeftClick(View v) {
        quizActivity.finishIfAllAnswered();
    }

    @Override
    public void onRightClick(View v) {
        int topicId = topic.getTopicId();
        String topicName = topic.getTopicName();
        if (isOnLastPage()) {
            // The saved key is the topic id, a semicolon, then the joined answers. Removal needs
            // this exact key.
            String result = topicId + ";" + viewModel.joinQuestionAnswers(topicId);
            // The icon's selected state decides the action: selected means the result is already
            // saved, so it is removed.
            if (titleLayout.isRightSelected()) {
                CollectionHelper.removeCollection(topicName, result);
                logResult("c000_result_unsave", topicName, String.valueOf(topicId));
            } else {
                Toast toast = Toast.makeText(quizActivity.getApplicationContext(),
                        ResourceUtils.getString(R.string.ws), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Stores the result together with the answer JSON built from the topic image, and
                // passes 4 as the collection's last argument.
                CollectionHelper.addCollection(topicName, result,
                        viewModel.buildAnswerJson(topicId, topic.getImage()), 4);
                logResult("c000_result_save", topicName, String.valueOf(topicId));
            }
        } else {
            if (!quizActivity.showAd(false, false)) {
                quizActivity.finish();
            }
            logResult("c000_quiz_close", topicName, String.valueOf(topicId));
        }
        // Re-enables the right button after each click, whichever branch ran.
        titleLayout.enableRightButton();
    }

    private void logResult(String action, String topicName, String topicId) {
        StatisticsUploader.getInstance()
                .newBuilder(action)
                .setLabel(topicName)
                .setValue(topicId)
                .upload();
    }
}
