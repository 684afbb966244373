/*
 * Debug screen whose buttons each run one developer action. The actions are ad-test dialogs from
 * AdTestManager, an A/B user type switch, two boolean flags in the sp_face_user preferences, a
 * data server switch, the debug entry screen and the LuckyUser feature. Actions that change state
 * report the new state in a short toast.
 */
package com.zenritec.horoscope.activity.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.adtest.AdTestManager;
import com.zenritec.horoscope.engine.debug.DebugEntry;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.entity.ServerConfig;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        // Listeners are bound after setContentView because findViewById looks up views in the
        // inflated layout.
        bindClicks();
    }

    private void bindClicks() {
        findViewById(R.id.in).setOnClickListener(this);
        findViewById(R.id.io).setOnClickListener(this);
        findViewById(R.id.ip).setOnClickListener(this);
        findViewById(R.id.iq).setOnClickListener(this);
        findViewById(R.id.ir).setOnClickListener(this);
        findViewById(R.id.it).setOnClickListener(this);
        findViewById(R.id.iu).setOnClickListener(this);
        findViewById(R.id.iw).setOnClickListener(this);
        findViewById(R.id.ix).setOnClickListener(this);
        findViewById(R.id.is).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.in:
                // The three ad-test actions each show a dialog from AdTestManager hosted by this
                // activity.
                AdTestManager.getInstance().showCloseDialog(this);
                break;
            case R.id.io:
                AdTestManager.getInstance().showSupportDialog(this);
                break;
            case R.id.ip:
                AdTestManager.getInstance().showChangeIdDialog(this);
                break;
            case R.id.iq:
                switchUserType();
                break;
            case R.id.ir:
                toggleDebugSwitch();
                break;
            case R.id.is:
                toggleDataServer();
                break;
            case R.id.it:
                toggleLocalScanApi();
                break;
            case R.id.iw:
                DebugEntry.launch(this);
                break;
            case R.id.ix:
                openFeature();
                break;
        }
    }

    public void switchUserType() {
        ABTest.getInstance().changeUserType();
        // The toast reads the user type back from ABTest after the change, so it shows the new
        // value.
        Toast.makeText(this, "已切换至" + ABTest.getInstance().getUser(), Toast.LENGTH_SHORT).show();
    }

    private void toggleDebugSwitch() {
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
        // An absent key reads as false, so the first tap turns the flag on.
        boolean on = sp.getBooleanWithDefault("key_debug_all_func_switch", false);
        if (on) {
            // The value written is always the inverse of the one just read.
            sp.putBooleanAsync("key_debug_all_func_switch", false);
            Toast.makeText(this, "已关闭", Toast.LENGTH_SHORT).show();
        } else {
            sp.putBooleanAsync("key_debug_all_func_switch", true);
            Toast.makeText(this, "已开启", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleLocalScanApi() {
        SharedPreferenceHelper sp = SharedPreferenceHelper.open("sp_face_user");
        // Same read, invert and write pattern as the debug switch, on its own key in the same
        // preference file.
        boolean on = sp.getBooleanWithDefault("key_use_local_scan_api", false);
        if (on) {
            sp.putBooleanAsync("key_use_local_scan_api", false);
            Toast.makeText(this, "已关闭", Toast.LENGTH_SHORT).show();
        } else {
            sp.putBooleanAsync("key_use_local_scan_api", true);
            Toast.makeText(this, "已开启", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleDataServer() {
        // The toast follows switchServer's result: true is announced as the production horoscope
        // data server, false as the test server.
        if (ServerConfig.switchServer()) {
            Toast.makeText(this, "星座数据后台切换到正式服", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "星座数据后台切换到测试服", Toast.LENGTH_SHORT).show();
        }
    }

    private void openFeature() {
        LuckyUser.getInstance().open(this);
    }
}
