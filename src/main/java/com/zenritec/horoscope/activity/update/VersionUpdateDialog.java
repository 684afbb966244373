/*
 * Prompts the user to move to a newer version, using text and an address stored in the
 * sp_face_user preferences. The dialog shows the stored text if present, and each way out logs an
 * event. The back key and the later button log a close with positions 2 and 1. The upgrade button
 * logs a confirm, opens the stored address through DeviceUtils.openUrl and closes the dialog.
 */
package com.zenritec.horoscope.activity.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class VersionUpdateDialog extends DialogFragment implements View.OnClickListener {

    private TextView versionText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style is applied here, and onCreateView requests the same window feature
        // again.
        setStyle(STYLE_NO_TITLE, R.style.el);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dj, container, false);
        versionText = view.findViewById(R.id.tf);
        loadVersionInfo();
        View laterButton = view.findViewById(R.id.q_);
        View upgradeButton = view.findViewById(R.id.tg);
        laterButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        return view;
    }

    private void loadVersionInfo() {
        SharedPreferenceHelper preferenceHelper = SharedPreferenceHelper.open("sp_face_user");
        String text = preferenceHelper.getString("key_new_version_text");
        // A missing value leaves whatever text the layout defines.
        if (text != null) {
            versionText.setText(text);
        }
        // The key listener is attached here because the dialog already exists while onCreateView
        // runs. Returning true for back stops the default cancel, so the close is logged with its
        // own position before dismissing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consume = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Button: back
                    StatisticsUploader.getInstance().newBuilder("c000_version_updatecard_close").setPosition("2").upload();
                    VersionUpdateDialog.this.dismiss();
                    consume = true;
                }
                return consume;
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Width is the screen width minus 40dp, so if 40dp comes to 120px on a 1080px screen,
            // the dialog is 960px wide.
            int margin = ScreenUtils.dpToPx(40);
            int width = ScreenUtils.screenWidth - margin;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.q_:
                // later
                StatisticsUploader.getInstance().newBuilder("c000_version_updatecard_close").setPosition("1").upload();
                dismiss();
                break;
            case R.id.tg:
                // upgrade
                StatisticsUploader.getInstance().newBuilder("c000_version_updatecard_ok").upload();
                SharedPreferenceHelper preferenceHelper = SharedPreferenceHelper.open("sp_face_user");
                String url = preferenceHelper.getString("key_new_version_url");
                DeviceUtils.openUrl(HoroscopeApp.getInstance(), url);
                dismiss();
                break;
        }
    }
}
