/*
 * Fixes the page list of one topic at construction. Page 0 is the intro, pages 1 to questionCount
 * show question indexes 0 to questionCount-1, and the last page is the result. For example, a
 * topic with 3 questions has 5 pages, with the result at index 4.
 */
package com.zenritec.horoscope.activity.quiz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;

import java.util.ArrayList;
import java.util.List;

public class TopicPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * A questionCount of 0 still yields the intro and result pages.
     */
    TopicPagerAdapter(FragmentManager fragmentManager, int questionCount, QuizSubjectBean.QuizTopicBean topic) {
        super(fragmentManager);

        fragments = new ArrayList<>();

        // Intro page, one page per question, then the result page
        int topicId = topic.getTopicId();
        fragments.add(QuizIntroFragment.newInstance(topic.getDescription(), topic.getImage()));
        for (int i = 0; i < questionCount; i++) {
            fragments.add(QuizQuestionFragment.newInstance(topicId, i, topic.getTopicName()));
        }
        fragments.add(QuizResultFragment.newInstance(topicId, topic.getImage()));

    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
