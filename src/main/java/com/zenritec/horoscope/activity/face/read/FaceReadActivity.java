/*
 * Opens the face-reading home screen. It sets the layout and status bar colour, makes the title's
 * left button finish the activity, places ReadHomeFragment in the h0 container and starts
 * preloading ad 4128.
 */
package com.zenritec.horoscope.activity.face.read;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceReadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bo));
        setupViews();
        trackEnter();
    }

    private void setupViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        // If the container already holds a fragment, as when the system recreates the activity, no
        // second ReadHomeFragment is added.
        if (getSupportFragmentManager().findFragmentById(R.id.h0) != null) {
            return;
        }
        ReadHomeFragment readHomeFragment = ReadHomeFragment.newInstance();
        // commitNowAllowingStateLoss runs the transaction immediately and does not throw if the
        // state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.h0, readHomeFragment)
                .show(readHomeFragment)
                .commitNowAllowingStateLoss();
    }

    private void trackEnter() {
        AdManager.getInstance().preloadAd(4128);
    }

}
