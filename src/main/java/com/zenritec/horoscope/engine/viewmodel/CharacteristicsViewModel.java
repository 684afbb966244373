/*
 * Maps a sign id to the repository's live sign data. loadCharacteristics sets the id, and the
 * switchMap moves getCharacteristics over to the LiveData for that id.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;

/**
 * The sign, with its characteristics, of the id passed to loadCharacteristics.
 */
public class CharacteristicsViewModel extends ViewModel {

    private MutableLiveData<Integer> signId = new MutableLiveData<>();
    private LiveData<ZodiacSign> characteristics;

    public CharacteristicsViewModel() {
        // switchMap drops the source of the previous id, so observers see only the sign last asked
        // for; nothing is fetched before the first id arrives and an observer is active.
        characteristics = Transformations.switchMap(signId, new Function<Integer, LiveData<ZodiacSign>>() {
            @Override
            public LiveData<ZodiacSign> apply(Integer id) {
                return HoroscopeRepository.getInstance().getSignLive(id);
            }
        });
    }

    public void loadCharacteristics(int horoscopeId) {
        // setValue must be called on the main thread.
        signId.setValue(horoscopeId);
    }

    public LiveData<ZodiacSign> getCharacteristics() {
        return characteristics;
    }
}
