package com.zenritec.horoscope.activity.face.scan.report;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Callbacks that report fragments use to close the report, set the next screen and reach the
 * activity.
 */
public interface ReportHost {

    void closeReport();

    void setNextIntent(Intent intent);

    AppCompatActivity getActivity();

}
