/*
 * Supplies forecast data for the user's zodiac sign in one forecast type, fixed at construction
 * through the factory. The user's stored horoscope config is switched to a sign LiveData, and each
 * sign is switched again to a forecast. Type 1 uses the repository's own LiveData. Any other type
 * starts a one-off Rx request whose result or error fills a fresh LiveData. refresh reuses the
 * current sign and writes the new result straight into the combined forecast LiveData. Error
 * results built here hold an empty BaseForecast and NetworkError.SERVER.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.NetworkError;
import com.zenritec.horoscope.entity.model.Resource;
import com.zenritec.horoscope.entity.model.horoscope.BaseForecast;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeKeyConfig;
import com.zenritec.horoscope.utils.FaceLog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForecastViewModel extends AndroidViewModel {

    private final MutableLiveData<Resource<BaseForecast>> forecastLiveData;
    private final LiveData<ZodiacSign> sourceLiveData;
    private final MutableLiveData<FaceRankItem> lastFetchLiveData = new MutableLiveData<>();
    /**
     * Fixed for the model's lifetime, and read both when the page opens and inside each switchMap
     * call.
     */
    private int type;

    /**
     * Private, so instances come only from ForecastViewModelFactory, which is how type reaches the
     * model.
     */
    private ForecastViewModel(Application application, int type) {
        super(application);
        this.type = type;

        // Called after type is assigned, because it reads this.type to decide whether to preload
        // an ad.
        reportPageOpened();
        sourceLiveData = Transformations.switchMap(HoroscopeRepository.getInstance().getUserHoroscopeLive(),
                new android.arch.core.util.Function<HoroscopeKeyConfig, LiveData<ZodiacSign>>() {
                    @Override
                    public LiveData<ZodiacSign> apply(HoroscopeKeyConfig input1) {
                        // A null config falls back to sign id 1, so the chain still yields a
                        // forecast before any sign is stored.
                        return HoroscopeRepository.getInstance().getSignLive(input1 == null ? 1 : input1.getId());
                    }
                });
        // switchMap returns a MediatorLiveData, a MutableLiveData subclass. That is why this cast
        // holds and refresh can call setValue on the result.
        forecastLiveData = (MutableLiveData<Resource<BaseForecast>>) Transformations.switchMap(sourceLiveData,
                new android.arch.core.util.Function<ZodiacSign, LiveData<Resource<BaseForecast>>>() {
                    @Override
                    public LiveData<Resource<BaseForecast>> apply(final ZodiacSign source) {
                        FaceLog.debug("dev", "ForecastViewModel switchMap type = " + type);
                        if (type == 1) {
                            // 对于大类型的Forecast直接返回
                            return HoroscopeRepository.getInstance().getForecastLive(source);
                        }
                        // A new LiveData is made for each sign. Once switchMap moves to a newer
                        // sign, a late response for the older one no longer reaches
                        // forecastLiveData.
                        final MutableLiveData<Resource<BaseForecast>> liveData = new MutableLiveData<>();
                        HoroscopeRepository.getInstance().getForecastByType(type, source)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Resource<BaseForecast>>() {

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // Failures become an error Resource instead of reaching
                                        // observers as an exception.
                                        liveData.setValue(Resource.error(t.getMessage(),
                                                new BaseForecast(),
                                                NetworkError.SERVER));
                                    }

                                    @Override
                                    public void onNext(Resource<BaseForecast> baseForecastResource) {
                                        onForecastLoaded(baseForecastResource);
                                    }

                                    public void onForecastLoaded(Resource<BaseForecast> baseForecastResource) {
                                        liveData.setValue(baseForecastResource);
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
     * Does nothing until the sign LiveData holds a value. It gets one only while something
     * observes it, directly or through forecastLiveData.
     */
    public void refresh() {
        ZodiacSign sign = sourceLiveData.getValue();
        if (sign != null) {
            if (type == 1) {
                // For type 1, the repository writes the refreshed result into forecastLiveData
                // itself.
                HoroscopeRepository.getInstance().refreshForecast(sign.getId(), forecastLiveData);
            } else {
                HoroscopeRepository.getInstance().getForecastByType(type, sign)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Resource<BaseForecast>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable t) {
                                forecastLiveData.setValue(Resource.error(t.getMessage(),
                                        new BaseForecast(),
                                        NetworkError.SERVER));
                            }

                            @Override
                            public void onNext(Resource<BaseForecast> baseForecastResource) {
                                onForecastLoaded(baseForecastResource);
                            }

                            public void onForecastLoaded(Resource<BaseForecast> baseForecastResource) {
                                // Unlike the first load, refresh turns a result with no cards into
                                // an "empty data" error.
                                if (baseForecastResource != null
                                        && !baseForecastResource.data.getCards().isEmpty()) {
                                    forecastLiveData.setValue(baseForecastResource);
                                } else {
                                    forecastLiveData.setValue(Resource.error("empty data", new BaseForecast(),
                                            NetworkError.SERVER));
                                }
                            }
                        });
            }
        }
    }

    public MutableLiveData<Resource<BaseForecast>> getForecastLiveData() {
        return forecastLiveData;
    }

    /**
     * Returns the same object as getForecastLiveData.
     */
    public MutableLiveData<Resource<BaseForecast>> getForecastData() {
        return getForecastLiveData();
    }

    private void reportPageOpened() {
        if (this.type == 1) {
            // Only the type-1 page preloads an ad when the model is created.
            AdManager.getInstance().preloadAd(4103);
        }
    }

    /**
     * Needed because the model takes arguments that the default provider cannot supply. create
     * ignores modelClass and always builds a ForecastViewModel.
     */
    public static class ForecastViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final int type;

        public ForecastViewModelFactory(Application application, int type) {
            this.application = application;
            this.type = type;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // noinspection unchecked
            return (T) new ForecastViewModel(application, type);
        }
    }
}
