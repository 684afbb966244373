/*
 * Hosts the face scan info entry fragment in a container and sends the user to the main screen
 * with 3 on leaving. Back first lets the fragment cancel its loading. Only when the fragment
 * reports nothing to cancel does the screen leave and log exit type 2. The title's left button
 * leaves on every tap and logs type 1. A FinishEvent on the default EventBus, listened to from
 * onCreate to onDestroy, closes the screen.
 */
package com.zenritec.horoscope.activity.face.scan.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.FinishEvent;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FaceScanInfoActivity extends BaseActivity {

    public static void start(Context context, ScanInfo info) {
        Intent intent = new Intent(context, FaceScanInfoActivity.class);
        intent.putExtra("intent_key_scan_info", info);
        context.startActivity(intent);
    }

    private FaceScanEntryFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.z));
        EventBus.getDefault().register(this);
        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        bindViews();
    }

    private void bindViews() {
        ((TitleLayout) findViewById(R.id.fl)).setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                MainActivity.start(FaceScanInfoActivity.this, 3);
                StatisticsUploader.getInstance().event("t000_exit_infrom_edit").setType(String.valueOf(1)).upload();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        ScanInfo scanInfo = getIntent().getParcelableExtra("intent_key_scan_info");
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // and no second copy is added. The extra is passed only to a newly created fragment.
        infoFragment = (FaceScanEntryFragment) getSupportFragmentManager().findFragmentById(R.id.h0);
        if (infoFragment != null) {
            return;
        }
        infoFragment = FaceScanEntryFragment.newInstance(scanInfo);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.h0, infoFragment)
                .show(infoFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A null fragment counts as nothing to cancel, so back leaves the screen.
        if (infoFragment == null || !infoFragment.cancelLoading()) {
            MainActivity.start(this, 3);
            StatisticsUploader.getInstance().event("t000_exit_infrom_edit").setType(String.valueOf(2)).upload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
