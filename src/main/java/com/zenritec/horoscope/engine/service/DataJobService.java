package com.zenritec.horoscope.engine.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zenritec.horoscope.engine.api.HoroscopeRepository;

/**
 * Periodic job (every 8 hours) that refreshes the AB test and base config data. The loads report
 * through their own callbacks, so the job ends at once.
 */
public class DataJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        HoroscopeRepository.getInstance().loadAbTestData();
        HoroscopeRepository.getInstance().loadBaseConfigData();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
