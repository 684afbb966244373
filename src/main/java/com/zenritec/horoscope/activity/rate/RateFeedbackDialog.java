/*
 * Second step of the rating flow, opened from RateHomeDialog's "not really" answer, offering to
 * send feedback or postpone. Choosing feedback turns off further rate prompts through
 * RateDialogHelper and opens FeedbackActivity. Both choices log a click event and close the
 * dialog.
 */
package com.zenritec.horoscope.activity.rate;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenritec.horoscope.activity.setting.FeedbackActivity;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class RateFeedbackDialog extends DialogFragment implements View.OnClickListener {


    public static void showDialog(FragmentManager fm) {
        RateFeedbackDialog dialog = new RateFeedbackDialog();
        dialog.show(fm, "RateFeedbackDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dd, container, false);
        view.findViewById(R.id.sv).setOnClickListener(this);
        view.findViewById(R.id.sw).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window is 90% of the screen width, for example 972px on a 1080px screen, and its
            // height follows the content. The size is set in onStart because the dialog window
            // exists by then.
            int width = (int) (ScreenUtils.screenWidth * 0.9);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv:
                RateDialogHelper.disableRateGuidance();
                FeedbackActivity.start(getActivity());
                StatisticsUploader.getInstance().newBuilder("c000_rate_feedback1").upload();
                break;
            case R.id.sw:
                // later
                StatisticsUploader.getInstance().newBuilder("c000_rate_later1").upload();
                break;
        }
        // Runs after either branch and for any other clicked view, so every click closes the
        // dialog.
        dismiss();
    }

}
