/*
 * Holds the list of signs loaded by loadCompatibility, the card picked through selectCard, and the
 * result cards for that pick. Each selectCard value runs the switchMap function. That function
 * subscribes to the repository's compatibility cards and feeds them into a new LiveData, which
 * compatibilityResult then follows. A failed load posts null.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.RxUtils;

import java.util.List;

/**
 * Loads the signs to pick from, and the compatibility cards for each card passed to selectCard.
 */
public class CompatibilityViewModel extends ViewModel {

    /**
     * Despite its name, this holds the signs to pick from.
     */
    private MutableLiveData<List<ZodiacSign>> cards = new MutableLiveData<>();
    private MutableLiveData<CompatibilityInfoCard> selectedCard = new MutableLiveData<>();
    private LiveData<List<BaseCard>> compatibilityResult;

    public CompatibilityViewModel() {
        // apply makes a new LiveData for each pick, so picking the same card again still reloads;
        // once a newer pick is made, the answer to an older one no longer reaches observers.
        compatibilityResult = Transformations.switchMap(selectedCard, new Function<CompatibilityInfoCard, LiveData<List<BaseCard>>>() {
            @Override
            public LiveData<List<BaseCard>> apply(CompatibilityInfoCard card) {
                final MutableLiveData<List<BaseCard>> liveData = new MutableLiveData<>();
                HoroscopeRepository.getInstance().getCompatibilityCards(card)
                        .subscribe(new RxUtils.SimpleSubscriber<List<BaseCard>>() {
                            @Override
                            public void onNext(List<BaseCard> result) {
                                // setValue works only on the main thread, so this relies on the
                                // repository stream delivering there.
                                liveData.setValue(result);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                // Observers show the load error for null.
                                liveData.setValue(null);
                            }
                        });
                return liveData;
            }
        });
    }

    public void loadCompatibility() {
        // Each call starts a fresh load and replaces the list when it arrives.
        HoroscopeRepository.getInstance().getAllSigns()
                .subscribe(new RxUtils.SimpleSubscriber<List<ZodiacSign>>() {
                    @Override
                    public void onNext(List<ZodiacSign> signs) {
                        cards.setValue(signs);
                    }
                });
    }

    public void selectCard(CompatibilityInfoCard card) {
        selectedCard.setValue(card);
    }

    public LiveData<List<ZodiacSign>> getCards() {
        return cards;
    }

    public LiveData<CompatibilityInfoCard> getSelectedCard() {
        return selectedCard;
    }

    public LiveData<List<BaseCard>> getCompatibilityResult() {
        return compatibilityResult;
    }
}
