package com.zenritec.horoscope.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;

import com.zenritec.horoscope.activity.quiz.QuizQuestionFragment2;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per quiz topic. Going back or forward first moves through the pages of the
 * current topic, then to the neighbouring topic.
 */
public class QuizTopicLayout extends NoScrollViewPager {

    private final List<QuizQuestionFragment2> topicFragments = new ArrayList<>();

    public QuizTopicLayout(Context context) {
        super(context);
    }

    public QuizTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopics(FragmentManager fragmentManager, List<QuizSubjectBean.QuizTopicBean> topics) {
        topicFragments.clear();
        if (topics != null) {
            for (QuizSubjectBean.QuizTopicBean topic : topics) {
                topicFragments.add(QuizQuestionFragment2.newInstance(topic));
            }
        }
        setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return topicFragments.get(position);
            }

            @Override
            public int getCount() {
                return topicFragments.size();
            }
        });
    }

    /**
     * Returns false when the first page of the first topic is showing.
     */
    public boolean goBack() {
        if (topicFragments.isEmpty()) {
            return false;
        }
        if (topicFragments.get(getCurrentItem()).isAtStart()) {
            return true;
        }
        if (getCurrentItem() == 0) {
            return false;
        }
        setCurrentItem(getCurrentItem() - 1);
        // The previous topic is entered from its end, its result page.
        topicFragments.get(getCurrentItem()).goToLastPage();
        return true;
    }

    /**
     * Returns false when the last page of the last topic is showing.
     */
    public boolean goForward() {
        if (topicFragments.isEmpty()) {
            return false;
        }
        if (topicFragments.get(getCurrentItem()).isAtEnd()) {
            return true;
        }
        if (!hasNextTopic()) {
            return false;
        }
        setCurrentItem(getCurrentItem() + 1);
        return true;
    }

    public boolean hasNextTopic() {
        return getCurrentItem() < topicFragments.size() - 1;
    }
}
