/*
 * Holds palm reading cards and derives the text shown for each card, plus a collection count
 * looked up from a two-part key. palmTexts maps each card list to one string per card.
 * palmCountLive follows selectedKey and switches to the repository's collection search whenever
 * the key changes.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.QuestionCard;

import java.util.ArrayList;
import java.util.List;

public class PalmViewModel extends AndroidViewModel {
    private MutableLiveData<List<QuestionCard>> palmReadingsLive = new MutableLiveData<>();
    private MutableLiveData<String> selectedKey = new MutableLiveData<>();
    private LiveData<List<String>> palmTexts;
    private List<QuestionCard> palmRecords = new ArrayList<>();
    private LiveData<Integer> palmCountLive;

    public PalmViewModel(Application application) {
        super(application);

        // The mapper keeps one list and refills it on each emission, so every value palmTexts
        // emits is the same list instance. A null card list re-emits that list unchanged.
        palmTexts = Transformations.map(palmReadingsLive, new Function<List<QuestionCard>, List<String>>() {
            private List<String> texts = new ArrayList<>();
            @Override
            public List<String> apply(List<QuestionCard> cards) {
                if (cards == null) {
                    return texts;
                }

                texts.clear();
                StringBuilder sb;
                for (QuestionCard card : cards) {
                    sb = new StringBuilder();
                    for (QuestionCard.QuestionItem item : card.questions) {
                        String text = item.getText();
                        if (!TextUtils.isEmpty(text)) {
                            sb.append(text).append("\n\n");
                        }
                    }
                    // Each non-empty question text is followed by two newlines, and only the final
                    // character is trimmed, so texts A and B become "A\n\nB\n". A card with no
                    // text yields an empty string.
                    String cardText = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                    texts.add(cardText);
                }
                return texts;
            }
        });

        // The key must have the form "first\nsecond". An empty key, or one that splits into
        // anything other than two parts, returns null, which leaves switchMap without a source, so
        // no new count is emitted.
        palmCountLive = Transformations.switchMap(selectedKey, new Function<String, LiveData<Integer>>() {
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
}
