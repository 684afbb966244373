/*
 * Loads quiz subjects from the repository, keeps the latest list for topic lookups, and publishes
 * it through subjects. For a 1-based subject key, getTopicOptions derives that subject's topics as
 * cards.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

public class QuizSubjectViewModel extends ViewModel {
    private MutableLiveData<List<QuizSubjectBean>> subjects = new MutableLiveData<>();
    private List<QuizSubjectBean> cachedSubjects = new ArrayList<>();

    public void loadSubjects() {
        // The cache is emptied before the request, so getTopics sees no subjects until the
        // response arrives. On response, the field is replaced by the received list.
        cachedSubjects.clear();
        HoroscopeRepository.getInstance().getQuizSubjects().subscribe(new RxUtils.SimpleSubscriber<List<QuizSubjectBean>>() {
            @Override
            public void onNext(List<QuizSubjectBean> list) {
                cachedSubjects = list;
                subjects.setValue(list);
            }
        });
    }

    public ArrayList<QuizSubjectBean.QuizTopicBean> getTopics(int subjectId) {
        return HoroscopeRepository.getInstance().getQuizTopicsFrom(cachedSubjects, subjectId);
    }

    public LiveData<List<BaseCard>> getTopicOptions(final int key) {
        return Transformations.map(subjects, new Function<List<QuizSubjectBean>, List<BaseCard>>() {
            @Override
            public List<BaseCard> apply(List<QuizSubjectBean> beans) {
                List<BaseCard> cards = null;
                // key is 1-based, so key 1 reads beans.get(0), and it must lie between 1 and the
                // list size. A null list, an empty list or a null entry yields null rather than an
                // empty list.
                if (beans != null && !beans.isEmpty() && beans.get(key - 1) != null) {
                    cards = new ArrayList<>();
                    cards.addAll(beans.get(key - 1).getTopics());
                }
                return cards;
            }
        });
    }

    public LiveData<List<QuizSubjectBean>> getSubjects() {
        return subjects;
    }
}
