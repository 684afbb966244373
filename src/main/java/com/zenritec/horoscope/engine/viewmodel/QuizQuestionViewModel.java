/*
 * Manages quiz questions and their computed answers for each quiz key, caching both in
 * SparseArrays keyed by that int. loadQuestions fetches a key's questions once, and
 * setQuestionValue records the user's choices. submitAnswers sends the joined choices to the
 * repository and stores the returned article. The LiveData holders always emit the whole shared
 * map, and the per-key getters map it down to one key's entry. A separate selection key drives a
 * switchMap to a collection count, exposed as a boolean.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.NewsArticle;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;
import com.zenritec.horoscope.utils.ListUtils;
import com.zenritec.horoscope.utils.RxUtils;

import java.util.List;

public class QuizQuestionViewModel extends ViewModel {
    /**
     * Both holders carry the same map instance on every emission, so observers of one key are also
     * notified when another key changes.
     */
    private MutableLiveData<SparseArray<List<QuizQuestionBean>>> quizQuestions = new MutableLiveData<>();
    private MutableLiveData<SparseArray<NewsArticle>> quizAnswers = new MutableLiveData<>();
    private MutableLiveData<String> selectionKey = new MutableLiveData<>();
    private SparseArray<List<QuizQuestionBean>> questionMap = new SparseArray<>();
    private SparseArray<NewsArticle> answerMap = new SparseArray<>();
    private LiveData<Integer> remainingCountLive;

    public QuizQuestionViewModel() {
        remainingCountLive = Transformations.switchMap(selectionKey, new Function<String, LiveData<Integer>>() {
            @Override
            public LiveData<Integer> apply(String s) {
                if (!TextUtils.isEmpty(s)) {
                    String[] str = s.split("\n");
                    if (str.length == 2) {
                        return HoroscopeRepository.getInstance().searchCollections(str[0], str[1]);
                    }
                }
                return null;
            }
        });
    }

    public void loadQuestions(final int key) {
        // Questions already cached for this key are not fetched again, and nothing is emitted in
        // that case.
        if (questionMap.get(key) == null) {
            HoroscopeRepository.getInstance().getQuizQuestions(key).subscribe(new RxUtils.SimpleSubscriber<List<QuizQuestionBean>>() {
                @Override
                public void onNext(List<QuizQuestionBean> list) {
                    questionMap.put(key, list);
                    quizQuestions.setValue(questionMap);
                }
            });
        }
    }

    public void submitAnswers(final int key) {
        HoroscopeRepository.getInstance().getDailyDetail(key, joinQuestionAnswers(key)).subscribe(new RxUtils.SimpleSubscriber<NewsArticle>() {
            @Override
            public void onNext(NewsArticle newsArticle) {
                // Publishes only when the key has no article yet or the new one differs by equals,
                // which avoids redundant updates.
                if (answerMap.get(key) == null || !answerMap.get(key).equals(newsArticle)) {
                    answerMap.put(key, newsArticle);
                    quizAnswers.setValue(answerMap);
                }
            }
        });
    }

    // 拼接问题选中的 answers
    public String joinQuestionAnswers(int key) {
        // Concatenates every question's selected answer in list order, then drops the last
        // character, so each answer is expected to end with a separator: "1," and "3," give "1,3".
        // If no questions are loaded, the result is an empty string.
        List<QuizQuestionBean> list = questionMap.get(key);
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (QuizQuestionBean bean : list) {
            sb.append(bean.getSelectedAnswer());
        }
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }

    public String buildAnswerJson(int key, String photoUrl) {
        NewsArticle answerBean = answerMap.get(key);
        if (answerBean == null) {
            return "";
        }
        // Sets the image on the cached article itself, so the photo URL stays on it for later
        // calls and for observers of quizAnswers.
        answerBean.setImage(photoUrl);

        Gson gson = new Gson();

        return gson.toJson(answerBean);
    }

    public String formatProgress(int key, int index) {
        List<QuizQuestionBean> list = questionMap.get(key);
        if (list == null) return "";

        // The index is used as given, so index 3 with ten questions yields "3/10". Unloaded
        // questions yield an empty string.
        return (index) + "/" + list.size();
    }

    public void setQuestionValue(int key, int questionId, int value) {
        QuizQuestionBean bean = findQuestion(key, questionId);
        if (bean != null) {
            bean.selectedIndex = value;
        }
    }


    /**
     * questionId is used as a position in the key's question list, not matched against any id
     * field.
     */
    public QuizQuestionBean findQuestion(int key, int questionId) {
        return ListUtils.safeGet(questionMap.get(key), questionId);
    }

    public LiveData<List<QuizQuestionBean>> getQuestionsLive(final int key) {
        // Each call creates a new derived LiveData. Its value is null until questions for this key
        // are loaded.
        return  Transformations.map(quizQuestions, new Function<SparseArray<List<QuizQuestionBean>>, List<QuizQuestionBean>>() {
            @Override
            public List<QuizQuestionBean> apply(SparseArray<List<QuizQuestionBean>> input) {
                return input.get(key);
            }
        });
    }

    public LiveData<String> getAnswerTextLive(final int key) {
        return  Transformations.map(quizAnswers, new Function<SparseArray<NewsArticle>, String>() {
            @Override
            public String apply(SparseArray<NewsArticle> input) {
                return input.get(key) == null ? "" : input.get(key).getFullText();
            }
        });
    }

    public void submitSelection(String categoryId, int subjectId) {
        // The key has the form "categoryId\nsubjectId;answers", so the switchMap splits it into
        // categoryId and "subjectId;answers". A newline inside categoryId or the answers breaks
        // the two-part split, and then no count is produced.
        selectionKey.setValue(categoryId + "\n" + subjectId + ";" + joinQuestionAnswers(subjectId));
    }

    public LiveData<Boolean> observeHasRemaining() {
        return Transformations.map(remainingCountLive, new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer count) {
                // A null count and zero both map to false; only a positive count means something
                // remains.
                return count != null && count > 0;
            }
        });
    }
}
