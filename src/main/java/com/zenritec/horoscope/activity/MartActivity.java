/*
 * Shows a MartWebView below a title bar whose text follows the page title. The left title button
 * steps back through the web history before leaving, and the right button closes the screen. Time
 * from resume to pause is reported in whole seconds under t000_mart. The web view is destroyed
 * together with the activity.
 */
package com.zenritec.horoscope.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.widget.MartWebView;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class MartActivity extends BaseActivity {
    private MartWebView webContainer;
    private TitleLayout titleLayout;

    private long enterTime;

    private MartWebView.TitleChangedListener titleChangeListener = new MartWebView.TitleChangedListener() {
        @Override
        public void onTitleChanged(String title) {
            titleLayout.setTitle(title);
        }
    };

    private TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View view) {
            onBackPressed();
        }

        @Override
        public void onRightClick(View v) {
            finish();
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, MartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        titleLayout = (TitleLayout)findViewById(R.id.hs);
        titleLayout.setOnTitleClickListener(titleClickListener);
        titleLayout.setRightRes(R.drawable.q1);
        // Built from the application context rather than the activity, then added to the frame
        // container below the title bar.
        webContainer = MartWebView.obtain(getApplicationContext(), 0);
        webContainer.setOnTitleChangedCallback(titleChangeListener);
        FrameLayout martContainer = (FrameLayout)findViewById(R.id.ht);
        martContainer.addView(webContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed time is truncated to whole seconds, so a stay under one second gives 0 and is
        // not reported; e.g. 2,900 ms reports "2".
        int duration = (int)((System.currentTimeMillis() - enterTime) / 1000L);
        if (duration > 0) {
            StatisticsUploader.getInstance().newBuilder("t000_mart").setValue(String.valueOf(duration)).report();
        }
    }

    @Override
    protected void onDestroy() {
        webContainer.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history. Only when there is no earlier page does the
        // normal back handling close the screen.
        if (webContainer.canGoBack()) {
            webContainer.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
