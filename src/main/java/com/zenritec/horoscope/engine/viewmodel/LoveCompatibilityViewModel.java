package com.zenritec.horoscope.engine.viewmodel;

import android.arch.a.c.a_2;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.p;
import android.arch.lifecycle.v;
import android.arch.lifecycle.w;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.RxUtils;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Fetches a compatibility result for each card passed to setCard, and loads the sign list used to
 * pick matches.
 */
public class LoveCompatibilityViewModel extends w {

    private p<List<ZodiacSign>> matchesLiveData;
    private p<CompatibilityInfoCard> cardLiveData;
    private LiveData<LoveCompatibilityResult> resultLiveData;

    public LoveCompatibilityViewModel() {
        matchesLiveData = new p<>();
        cardLiveData = new p<>();
        resultLiveData = v.b(cardLiveData, new a_2<CompatibilityInfoCard, LiveData<LoveCompatibilityResult>>() {
            @Override
            public LiveData<LoveCompatibilityResult> a(CompatibilityInfoCard input) {
                // Each new card starts its own request with a fresh holder.
                final p<LoveCompatibilityResult> liveData = new p<>();
                HoroscopeRepository.getInstance()
                        .getLoveCompatibility(input).b(new RxUtils.SimpleSubscriber<LoveCompatibilityResult>() {
                    @Override
                    public void onNext(LoveCompatibilityResult result) {
                        onResultLoaded(result);
                    }

                    @Override
                    public void onError(Throwable t){
                        super.onError(t);
                        // Failures post null, so result observers must accept null.
                        liveData.b(null);

                        // Only timeouts are counted, with failure value "9".
                        if (t instanceof SocketTimeoutException) {
                            StatisticsUploader.getInstance().newBuilder("f000_information_upload_fail")
                                    .setValue("9").report();
                        }
                    }

                    public void onResultLoaded(LoveCompatibilityResult result) {
                        liveData.b(result);
                    }
                });
                return liveData;
            }
        });
    }

    public void loadMatches() {
        HoroscopeRepository.getInstance().getAllSigns()
                .b(new RxUtils.SimpleSubscriber<List<ZodiacSign>>() {
                    @Override
                    public void onNext(List<ZodiacSign> signs) {
                        onMatchesLoaded(signs);
                    }

                    public void onMatchesLoaded(List<ZodiacSign> signs) {
                        matchesLiveData.b(signs);
                    }
                });
    }

    /**
     * Feeds the card from which resultLiveData is derived.
     */
    public void setCard(CompatibilityInfoCard card) {
        cardLiveData.b(card);
    }

    public p<List<ZodiacSign>> getMatchesLiveData() {
        return matchesLiveData;
    }

    public LiveData<LoveCompatibilityResult> getResultLiveData() {
        return resultLiveData;
    }
}
