/*
 * Holds a list of quiz cards parsed from the JSON text that LanguageManager returns, and lets a
 * screen read and edit one question per card type. Parsing is lazy: getReadings parses only while
 * the cached list is empty. Every later lookup uses the same readings list, so edits made through
 * updateItem are seen by all callers. updateItem pushes the whole list into readingsLiveData, and
 * each LiveData from getItemLiveData maps that list to a single question.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FaceReadViewModel extends AndroidViewModel {

    private MutableLiveData<List<QuizCard>> readingsLiveData;
    public MutableLiveData<List<Integer>> indexesLiveData;
    public MutableLiveData<List<Integer>> ratingsLiveData;
    public List<QuizCard> readings;

    public FaceReadViewModel(Application application) {
        super(application);
        readingsLiveData = new MutableLiveData<>();
        indexesLiveData = new MutableLiveData<>();
        ratingsLiveData = new MutableLiveData<>();

        // The list is created here so that getReadings and parseReadings can call isEmpty and
        // addAll without a null check.
        if (readings == null) {
            readings = new ArrayList<>();
        }
    }

    public List<QuizCard> getReadings() {
        if (!readings.isEmpty()) {
            return readings;
        }
        return loadReadingsFrom(0);
    }

    /**
     * pos is a start index into the parsed array. Cards before it are skipped, and the rest are
     * appended to the cached list rather than replacing it, so two calls with 0 double the
     * entries.
     */
    public List<QuizCard> loadReadingsFrom(int pos) {
        String searchDataCode = LanguageManager.getZodiacText();
        return parseReadings(searchDataCode, pos);
    }

    private List<QuizCard> parseReadings(String str, int pos) {
        Type type = new TypeToken<List<QuizCard>>() {
        }.getType();
        List<QuizCard> imports = new Gson().fromJson(str, type);
        // subList needs 0 <= pos <= imports.size(). For example, 5 cards with pos 2 append cards
        // 2, 3 and 4, while pos 5 appends nothing.
        List<QuizCard> newImports = imports.subList(pos, imports.size());

        readings.addAll(newImports);

        return readings;
    }

    public MutableLiveData<List<Integer>> getIndexesLiveData() {
        return indexesLiveData;
    }

    public void setIndexes(List<Integer> indexes) {
        indexesLiveData.setValue(indexes);
    }

    /**
     * groupPos picks the card and itemPos the type within it; only the first question of that type
     * is returned.
     */
    public QuizCard.QuizType.QuizQuestion getSubItem(int groupPos, int itemPos) {

        List<QuizCard> data = (readings == null || readings.size() == 0) ? getReadings() : readings;
        QuizCard quizCard = data.get(groupPos);
        return quizCard.types.get(itemPos).questions.get(0);
    }

    public void updateItem(int groupPos, int subItemPos, int dy) {
        QuizCard.QuizType.QuizQuestion question = getSubItem(groupPos, subItemPos);
        if (question != null) {
            // selectedIndex takes dy, while score takes the type index subItemPos, not dy.
            question.selectedIndex = dy;
            question.score = subItemPos;
        }
        // Setting the same list instance again makes every mapping from getItemLiveData recompute
        // its question.
        readingsLiveData.setValue(readings);

    }

    /**
     * Each call builds a new mapped LiveData. It emits only after updateItem has set
     * readingsLiveData at least once, since that field starts without a value.
     */
    public LiveData<QuizCard.QuizType.QuizQuestion> getItemLiveData(final int groupPos, final int itemPos) {
        return Transformations.map(readingsLiveData, new android.arch.core.util.Function<List<QuizCard>, QuizCard.QuizType.QuizQuestion>() {
            @Override
            public QuizCard.QuizType.QuizQuestion apply(List<QuizCard> data) {
                return data.get(groupPos).types.get(itemPos).questions.get(0);
            }
        });
    }

}
