/*
 * Loads the zodiac signs a match can be picked from, and computes a love-compatibility result for
 * a chosen card. setCard feeds cardLiveData. resultLiveData switches to a fresh LiveData for each
 * card, which the repository request fills with the result, or with null on failure. loadMatches
 * fetches all signs into matchesLiveData each time it is called.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.RxUtils;

import java.net.SocketTimeoutException;
import java.util.List;

public class LoveCompatibilityViewModel extends ViewModel {

    private MutableLiveData<List<ZodiacSign>> matchesLiveData;
    private MutableLiveData<CompatibilityInfoCard> cardLiveData;
    private LiveData<LoveCompatibilityResult> resultLiveData;

    public LoveCompatibilityViewModel() {
        matchesLiveData = new MutableLiveData<>();
        cardLiveData = new MutableLiveData<>();
        // The request runs only while resultLiveData has an active observer. A newer card replaces
        // the source, so a late result for an earlier card is ignored.
        resultLiveData = Transformations.switchMap(cardLiveData, new Function<CompatibilityInfoCard, LiveData<LoveCompatibilityResult>>() {
            @Override
            public LiveData<LoveCompatibilityResult> apply(CompatibilityInfoCard input) {
                final MutableLiveData<LoveCompatibilityResult> liveData = new MutableLiveData<>();
                HoroscopeRepository.getInstance()
                        .getLoveCompatibility(input).subscribe(new RxUtils.SimpleSubscriber<LoveCompatibilityResult>() {
                    @Override
                    public void onNext(LoveCompatibilityResult result) {
                        onResultLoaded(result);
                    }

                    @Override
                    public void onError(Throwable t){
                        super.onError(t);
                        // Observers receive null on failure, so they must treat a null result as
                        // an error.
                        liveData.setValue(null);

                        if (t instanceof SocketTimeoutException) {
                            // Timeouts are also counted under the shared upload-failure event with
                            // value "9".
                            StatisticsUploader.getInstance().newBuilder("f000_information_upload_fail")
                                    .setValue("9").report();
                        }
                    }

                    public void onResultLoaded(LoveCompatibilityResult result) {
                        liveData.setValue(result);
                    }
                });
                return liveData;
            }
        });
    }

    /**
     * Each call issues a new request and replaces the list when it arrives; nothing is cached
     * here.
     */
    public void loadMatches() {
        HoroscopeRepository.getInstance().getAllSigns()
                .subscribe(new RxUtils.SimpleSubscriber<List<ZodiacSign>>() {
                    @Override
                    public void onNext(List<ZodiacSign> signs) {
                        onMatchesLoaded(signs);
                    }

                    public void onMatchesLoaded(List<ZodiacSign> signs) {
                        matchesLiveData.setValue(signs);
                    }
                });
    }

    public void setCard(CompatibilityInfoCard card) {
        cardLiveData.setValue(card);
    }

    public MutableLiveData<List<ZodiacSign>> getMatchesLiveData() {
        return matchesLiveData;
    }

    public LiveData<LoveCompatibilityResult> getResultLiveData() {
        return resultLiveData;
    }
}
