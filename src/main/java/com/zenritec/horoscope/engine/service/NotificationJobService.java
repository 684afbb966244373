/*
 * Job service that uses the job id to choose which forecast NotificationHelper fetches.
 */
package com.zenritec.horoscope.engine.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zenritec.horoscope.engine.notification.NotificationHelper;

/**
 * Backs up the push alarms: job 275 fetches tomorrow's forecast, every other id (274) today's.
 */
public class NotificationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        // Id 275 selects tomorrow's forecast; any other id, such as 274, falls through to today's.
        if (params.getJobId() == 275) {
            NotificationHelper.getInstance().fetchTomorrowHoroscope();
        } else {
            NotificationHelper.getInstance().fetchDailyHoroscope();
        }
        // Returning false tells the system the job is finished once this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule a stopped job.
        return false;
    }
}
