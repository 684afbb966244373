/*
 * Shows the about screen: the app version, links to the privacy and service terms pages, a
 * test-page entry and an update button. The update button moves through states 0, 1 and 2.
 * refreshUpdateState picks 0 or 2 from VersionCheck at start, and a tap in state 0 sets 1 and asks
 * VersionCheck for the version. The FaceUpdateVersionVM LiveData then sets 2 on result code 0 and
 * 0 otherwise. A tap in state 2 opens the download address stored in preferences, and each state
 * choice logs a matching statistics event.
 */
package com.zenritec.horoscope.activity.setting;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.activity.test.TestActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.reddot.VersionCheck;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceUpdateVersionVM;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.NetworkUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.LoadingTextView;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private LoadingTextView updateButton;

    /**
     * The left title button closes the screen.
     */
    private TitleLayout.TitleClickListener titleListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View view) {
            finish();
        }
    };


    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));

        TitleLayout titleLayout = findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleListener);

        findViewById(R.id.ft).setOnClickListener(this);
        findViewById(R.id.fq).setOnClickListener(this);

        TextView version = findViewById(R.id.fo);
        updateButton = findViewById(R.id.fp);
        version.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        // Runs after updateButton is found, because it sets the button's state.
        refreshUpdateState();

        version.setText(String.format("Version %s", DeviceUtils.getVersionName()));

        observeUpdateVersion();

        findViewById(R.id.fm).setOnClickListener(this);
    }

    private void observeUpdateVersion() {
        FaceUpdateVersionVM versionVM = ViewModelProviders.of(this).get(FaceUpdateVersionVM.class);
        versionVM.getVersionLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer resultCode) {
                // Result code 0 moves the button to the download state with one toast. Any other
                // code returns it to state 0 with another toast, so a further tap checks again.
                if (resultCode == 0) {
                    updateButton.setState(2);

                    logUpdateVersion();

                    Toast.makeText(HoroscopeApp.getInstance(),  R.string.p9, Toast.LENGTH_SHORT).show();
                } else {
                    updateButton.setState(0);

                    logCheckUpdate();

                    Toast.makeText(HoroscopeApp.getInstance(), R.string.pd, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshUpdateState() {
        VersionCheck versionCheck = VersionCheck.getInstance();
        // Picks the starting state from what VersionCheck already knows, without making a request
        // here.
        if (versionCheck.hasNewVersionToShow()) {
            updateButton.setState(2);
            logUpdateVersion();
        } else {
            updateButton.setState(0);
            logCheckUpdate();
        }
    }

    private void logCheckUpdate() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_check_update")
                .upload();
    }

    private void logUpdateVersion() {
        StatisticsUploader.getInstance()
                .newBuilder("f000_update_version")
                .upload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ft:
                // Both terms pages open in PolicyActivity with a fixed address.
                PolicyActivity.start(this, "http://resource.cdn.example/terms/privacy.html");
                break;
            case R.id.fq:
                PolicyActivity.start(this, "http://resource.cdn.example/terms/service.html");
                break;
            case R.id.fp:
                // isFastClick filters quick repeated taps on the update button.
                if (!DeviceUtils.isFastClick()) {
                    onUpdateClicked();
                }
                break;
            case R.id.fm:
                openTestPage();
                break;
            default:
                break;
        }
    }

    private void openTestPage() {
        // The test page opens only while a network connection exists; otherwise the tap does
        // nothing.
        if (NetworkUtils.isConnected(this)) {
            // jump to test page
            Intent intent = new Intent(this, TestActivity.class);
            startActivity(intent);
        }
    }

    private void onUpdateClicked() {
        // State 1 falls to the default branch, so taps are ignored while a check is running.
        int state = updateButton.getState();
        switch (state) {
            case 0:
                StatisticsUploader.getInstance()
                        .newBuilder("C000_check_update")
                        .upload();

                // Switching to 1 before the request keeps further taps out until the version
                // result sets 0 or 2.
                updateButton.setState(1);
                VersionCheck.getInstance().requestVersion(this);
                break;
            case 2:
                StatisticsUploader.getInstance()
                        .newBuilder("c000_update_version")
                        .upload();

                // The address is read from the "sp_face_user" preferences under
                // "key_new_version_url"; this activity only reads it and never writes it.
                SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
                String downloadUrl = sp.getString("key_new_version_url");
                DeviceUtils.openUrl(HoroscopeApp.getInstance(), downloadUrl);
                break;
            default:
                break;
        }
    }

}
