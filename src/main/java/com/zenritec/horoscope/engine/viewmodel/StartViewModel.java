/*
 * Starts the repository's initial data load when init is called. Results are only logged and
 * nothing is kept, so callers cannot observe completion through this class.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.RxUtils;

public class StartViewModel extends ViewModel {

    public void init() {
        HoroscopeRepository.getInstance().initData().subscribe(new RxUtils.SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                FaceLog.debug("<StartViewModel> init");
            }
        });
    }
}
