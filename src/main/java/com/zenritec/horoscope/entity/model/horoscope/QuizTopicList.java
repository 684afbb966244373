package com.zenritec.horoscope.entity.model.horoscope;

import java.util.ArrayList;

/**
 * Quiz entrance card: the topics it opens and how many it stands for, 1 for a single topic.
 * Nothing here assigns either, so they stay null and 0 unless set from outside. Category 28.
 */
public class QuizTopicList extends BaseCard {
    private ArrayList<QuizSubjectBean.QuizTopicBean> topics;
    private int count;

    public QuizTopicList() {
        mCategory = 28;
    }

    public ArrayList<QuizSubjectBean.QuizTopicBean> getTopics() {
        return topics;
    }

    public int getCount() {
        return count;
    }
}
