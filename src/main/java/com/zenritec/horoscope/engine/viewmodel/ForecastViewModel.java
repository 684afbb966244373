package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.p;
import android.arch.lifecycle.v;
import android.arch.lifecycle.w;
import android.arch.lifecycle.x;

import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.NetworkError;
import com.zenritec.horoscope.entity.model.Resource;
import com.zenritec.horoscope.entity.model.horoscope.BaseForecast;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeKeyConfig;
import com.zenritec.horoscope.utils.FaceLog;

import rx.j;

/**
 * Supplies the forecast for the user's sign. Type 1 uses the repository's own forecast holder;
 * other types fetch again on each sign change.
 */
public class ForecastViewModel extends AndroidViewModel {

    private final p<Resource<BaseForecast>> forecastLiveData;
    private final LiveData<ZodiacSign> sourceLiveData;
    private final p<FaceRankItem> lastFetchLiveData = new p<>();
    private int type;

    /**
     * Private, so instances come only from ForecastViewModelFactory, which supplies the type.
     */
    private ForecastViewModel(Application application, int type) {
        super(application);
        this.type = type;

        // Must come after the type assignment, because it reads this.type.
        reportPageOpened();
        sourceLiveData = v.b(HoroscopeRepository.getInstance().getUserHoroscopeLive(),
                new android.arch.a.c.a_2<HoroscopeKeyConfig, LiveData<ZodiacSign>>() {
                    @Override
                    public LiveData<ZodiacSign> a(HoroscopeKeyConfig input1) {
                        // With no saved config, sign id 1 is used.
                        return HoroscopeRepository.getInstance().getSignLive(input1 == null ? 1 : input1.getId());
                    }
                });
        forecastLiveData = (p<Resource<BaseForecast>>) v.b(sourceLiveData,
                new android.arch.a.c.a_2<ZodiacSign, LiveData<Resource<BaseForecast>>>() {
                    @Override
                    public LiveData<Resource<BaseForecast>> a(final ZodiacSign source) {
                        FaceLog.debug("dev", "ForecastViewModel switchMap type = " + type);
                        // For type 1, the repository's holder is returned as is.
                        if (type == 1) {
                            // 对于大类型的Forecast直接返回
                            return HoroscopeRepository.getInstance().getForecastLive(source);
                        }
                        // A fresh holder is created for each sign emitted.
                        final p<Resource<BaseForecast>> liveData = new p<>();
                        HoroscopeRepository.getInstance().getForecastByType(type, source)
                                .b(rx.f.a_2.b())
                                .a(rx.a.b.a_2.a())
                                .b(new j<Resource<BaseForecast>>() {

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // Errors still carry an empty BaseForecast, so observers
                                        // get non-null data.
                                        liveData.b(Resource.error(t.getMessage(),
                                                new BaseForecast(),
                                                NetworkError.SERVER));
                                    }

                                    @Override
                                    public void onNext(Resource<BaseForecast> baseForecastResource) {
                                        onForecastLoaded(baseForecastResource);
                                    }

                                    public void onForecastLoaded(Resource<BaseForecast> baseForecastResource) {
                                        liveData.b(baseForecastResource);
                                    }
                                });
                        return liveData;
                    }
                });
    }


    public LiveData<ZodiacSign> getSourceLiveData() {
        return sourceLiveData;
    }

    /**
     * Does nothing until a sign has loaded.
     */
    public void refresh() {
        ZodiacSign sign = sourceLiveData.b();
        if (sign != null) {
            if (type == 1) {
                HoroscopeRepository.getInstance().refreshForecast(sign.getId(), forecastLiveData);
            } else {
                HoroscopeRepository.getInstance().getForecastByType(type, sign)
                        .b(rx.f.a_2.b())
                        .a(rx.a.b.a_2.a())
                        .b(new j<Resource<BaseForecast>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable t) {
                                forecastLiveData.b(Resource.error(t.getMessage(),
                                        new BaseForecast(),
                                        NetworkError.SERVER));
                            }

                            @Override
                            public void onNext(Resource<BaseForecast> baseForecastResource) {
                                onForecastLoaded(baseForecastResource);
                            }

                            public void onForecastLoaded(Resource<BaseForecast> baseForecastResource) {
                                // Unlike the first load, this turns a null response or an empty
                                // card list into an "empty data" error.
                                if (baseForecastResource != null
                                        && !baseForecastResource.data.getCards().isEmpty()) {
                                    forecastLiveData.b(baseForecastResource);
                                } else {
                                    forecastLiveData.b(Resource.error("empty data", new BaseForecast(),
                                            NetworkError.SERVER));
                                }
                            }
                        });
            }
        }
    }

    public p<Resource<BaseForecast>> getForecastLiveData() {
        return forecastLiveData;
    }

    /**
     * Only type 1 preloads an ad when the model is created.
     */
    private void reportPageOpened() {
        if (this.type == 1) {
            AdManager.getInstance().preloadAd(4103);
        }
    }

    /**
     * Needed because the view model takes a type argument. The requested class is ignored, and a
     * ForecastViewModel is always built.
     */
    public static class ForecastViewModelFactory extends x.b_2 {
        private final Application application;
        private final int type;

        public ForecastViewModelFactory(Application application, int type) {
            this.application = application;
            this.type = type;
        }

        @Override
        public <T extends w> T a(Class<T> modelClass) {
            // noinspection unchecked
            return (T) new ForecastViewModel(application, type);
        }
    }
}
