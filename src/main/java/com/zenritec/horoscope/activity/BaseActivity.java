/*
 * Base for the app's screens. It applies the stored locale on creation and can refresh the status
 * bar on start. While resumed it keeps a back-press listener registered, and on pause it reports
 * how long the screen was resumed.
 */
package com.zenritec.horoscope.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.utils.backpress.OnBackPressListener;
import com.zenritec.horoscope.utils.backpress.BackPressHelper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses set this before onStart runs to have the status bar refreshed and then reset on
     * every start.
     */
    protected boolean statusBarNeedsRefresh = false;
    private BackPressHelper statsCollector;
    private long resumeTime;

    private OnBackPressListener resumeCallback = new OnBackPressListener() {
        @Override
        public void onBackPress() {
            DeviceUtils.recordBackPress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statsCollector = new BackPressHelper(this);
        LanguageManager.applyStoredLocale(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (statusBarNeedsRefresh) {
            StatusBarUtils.refreshStatusBar(this);
            StatusBarUtils.resetStatusBar(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsCollector.register(resumeCallback);
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Milliseconds since the latest onResume, which sets resumeTime, so each pause reports
        // only its own resumed span.
        long duration = System.currentTimeMillis() - resumeTime;
        DeviceUtils.recordPageDuration(duration);
        statsCollector.unregister();
    }
}
