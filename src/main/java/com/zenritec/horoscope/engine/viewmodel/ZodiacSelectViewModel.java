/*
 * Supplies zodiac sign data to a selection screen. loadZodiacSigns fetches every sign through the
 * RxUtils IO/main transformer and publishes the list. Single-sign lookup and saving the chosen
 * sign go straight to the repository.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.RxUtils;

import java.util.List;

public class ZodiacSelectViewModel extends ViewModel {
    private MutableLiveData<List<ZodiacSign>> zodiacSigns = new MutableLiveData<>();

    public MutableLiveData<List<ZodiacSign>> getZodiacSigns() {
        return zodiacSigns;
    }

    public void loadZodiacSigns() {
        // Each call refetches and replaces the published list. setValue needs the result delivered
        // on the main thread.
        HoroscopeRepository.getInstance().getAllSigns().compose(RxUtils.getIoMainTransformer()).subscribe(new RxUtils.SimpleSubscriber<List<ZodiacSign>>() {
            @Override
            public void onNext(List<ZodiacSign> list) {
                zodiacSigns.setValue(list);
            }
        });
    }

    public LiveData<ZodiacSign> getZodiacSign(int signIndex) {
        return HoroscopeRepository.getInstance().getSignLive(signIndex);
    }

    public void saveZodiacSign(ZodiacSign zodiacSign) {
        HoroscopeRepository.getInstance().saveChosenSign(zodiacSign);
    }
}
