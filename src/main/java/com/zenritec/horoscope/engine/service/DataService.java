package com.zenritec.horoscope.engine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;

/**
 * Before API 26: refreshes the AB test and base config data, then stops. From API 26
 * DataJobService does the same work.
 */
public class DataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HoroscopeRepository.getInstance().loadAbTestData();
        HoroscopeRepository.getInstance().loadBaseConfigData();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
