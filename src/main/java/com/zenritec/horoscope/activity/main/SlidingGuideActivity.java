/*
 * Shows a full-screen, portrait-locked guide page that MainActivity opens; the flag written on
 * creation is what showSlidingGuideIfNeeded checks, so the guide appears only once.
 */
package com.zenritec.horoscope.activity.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class SlidingGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure to lock portrait is printed and ignored so the guide still opens.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        setContentView(R.layout.au);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Uses the same animation pair MainActivity used to open it.
                overridePendingTransition(R.anim.k, R.anim.l);
            }
        });

        // Written synchronously on creation, so the guide counts as shown even if the user leaves
        // without tapping the close button.
        SharedPreferenceHelper.open("sp_app_setting").putBooleanSync("sp_key_has_shown_sliding_guide", true);
    }
}
