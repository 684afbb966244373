package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.p;
import android.arch.lifecycle.v;

import com.google.gson.c.a_2;
import com.google.gson.e;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parsed quiz cards for the face-reading screens. Every loader returns this same list
 * instance, and the item lookups read from it.
 */
public class FaceReadViewModel extends AndroidViewModel {

    private p<List<QuizCard>> readingsLiveData;
    public p<List<Integer>> indexesLiveData;
    public p<List<Integer>> ratingsLiveData;
    public List<QuizCard> readings;

    public FaceReadViewModel(Application application) {
        super(application);
        readingsLiveData = new p<>();
        indexesLiveData = new p<>();
        ratingsLiveData = new p<>();

        if (readings == null) {
            readings = new ArrayList<>();
        }
    }

    public List<QuizCard> getReadings() {
        return loadReadingsFrom(0);
    }

    /**
     * Parses the whole card set on each call and appends only the entries from pos onward. With 10
     * cards and pos 4, six cards are added. pos must lie in 0..size or subList throws.
     */
    public List<QuizCard> loadReadingsFrom(int pos) {
        String searchDataCode = LanguageManager.getZodiacText();
        return parseReadings(searchDataCode, pos);
    }

    private List<QuizCard> parseReadings(String str, int pos) {
        Type type = new a_2<List<QuizCard>>() {
        }.b();
        List<QuizCard> imports = new e().a(str, type);
        List<QuizCard> newImports = imports.subList(pos, imports.size());

        // Each call appends to the list; nothing here clears earlier entries.
        readings.addAll(newImports);

        return readings;
    }

    public p<List<Integer>> getIndexesLiveData() {
        return indexesLiveData;
    }

    public void setIndexes(List<Integer> indexes) {
        indexesLiveData.b(indexes);
    }

    public QuizCard.QuizType.QuizQuestion getSubItem(int groupPos, int itemPos) {

        // On first access, when nothing is loaded yet, this loads from position 0.
        List<QuizCard> data = (readings == null || readings.size() == 0) ? getReadings() : readings;
        QuizCard quizCard = data.get(groupPos);
        // Only the first question of each type is used.
        return quizCard.types.get(itemPos).questions.get(0);
    }

    public void updateItem(int groupPos, int subItemPos, int dy) {
        QuizCard.QuizType.QuizQuestion question = getSubItem(groupPos, subItemPos);
        if (question != null) {
            question.selectedIndex = dy;
            question.score = subItemPos;
        }
        // Re-posting the whole list makes every holder from getItemLiveData recompute its
        // question.
        readingsLiveData.b(readings);

    }

    /**
     * Emits only after updateItem posts. groupPos and itemPos must be valid for the posted list.
     */
    public LiveData<QuizCard.QuizType.QuizQuestion> getItemLiveData(final int groupPos, final int itemPos) {
        return v.a(readingsLiveData, new android.arch.a.c.a_2<List<QuizCard>, QuizCard.QuizType.QuizQuestion>() {
            @Override
            public QuizCard.QuizType.QuizQuestion a(List<QuizCard> data) {
                return data.get(groupPos).types.get(itemPos).questions.get(0);
            }
        });
    }

}
