/*
 * Entry dialog of the rating flow, with two modes chosen by the FINISH_PAGE argument. In question
 * mode it asks whether the user likes the app and routes the answer. "Yes" leads to
 * RateRatingDialog or straight to DeviceUtils.rateApp, depending on the ControlConfig rating flag,
 * and "not really" leads to RateFeedbackDialog. In thanks mode, which RateRatingDialog opens after
 * a rating other than zero or five, it hides the answer buttons, shows a thanks view and closes
 * itself after two seconds.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class RateHomeDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView yesButton;
    private TextView notReallyButton;
    private TextView notSureButton;
    private View thanksView;

    /**
     * A copy of ControlConfig's rating flag, taken in setupContent. onClick reads it, so the
     * chosen path matches the labels that were shown.
     */
    private boolean rated;

    public static void showDialog(FragmentManager fm) {
        showDialog(fm, false);
    }

    /**
     * A thanksMode of true gives the self-closing thanks screen, while the one-argument overload
     * gives the question screen.
     */
    public static void showDialog(FragmentManager fm, boolean thanksMode) {
        RateHomeDialog dialog = new RateHomeDialog();
        Bundle args = new Bundle();
        args.putBoolean("FINISH_PAGE", thanksMode);
        dialog.setArguments(args);
        dialog.show(fm, "RateHomeDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.df, container, false);
        titleText = view.findViewById(R.id.gb);
        yesButton = view.findViewById(R.id.sz);
        notReallyButton = view.findViewById(R.id.t0);
        notSureButton = view.findViewById(R.id.t1);
        thanksView = view.findViewById(R.id.t2);
        yesButton.setOnClickListener(this);
        notReallyButton.setOnClickListener(this);
        notSureButton.setOnClickListener(this);
        setupContent();
        return view;
    }

    private void setupContent() {
        rated = ControlConfig.getInstance().isRatingEnabled();
        assert getArguments() != null;
        if (getArguments().getBoolean("FINISH_PAGE")) {
            titleText.setText(R.string.vz);
            setViewsVisible(false, yesButton, notReallyButton, notSureButton);
            setViewsVisible(true, thanksView);
            // After the 2000 ms delay, dismissAllowingStateLoss is used because the activity may
            // already have saved its state, and a plain dismiss would then throw.
            thanksView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A rotated or closed screen has already taken this dialog away.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, 2000);

        } else {
            // With rating enabled, the yes button gets different text and the not-sure option is
            // removed, leaving only yes and not really.
            if (rated) {
                yesButton.setText(R.string.a0h);
                setViewsVisible(false, notSureButton);
            }
            // The show event is logged only in question mode, never for the thanks screen.
            StatisticsUploader.getInstance().newBuilder("f000_rate_show1").upload();
        }
    }

    private void setViewsVisible(boolean visible, View... views) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = (int) (ScreenUtils.screenWidth * 0.9);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With rating enabled the star dialog comes next. Otherwise rateApp is called
            // directly, and the toast uses the application context, which outlives this dialog.
            case R.id.sz:
                // yes
                if (rated) {
                    RateRatingDialog.showDialog(getFragmentManager());
                } else {
                    DeviceUtils.rateApp();
                    Toast.makeText(HoroscopeApp.getInstance(), R.string.yz, Toast.LENGTH_SHORT).show();
                }
                StatisticsUploader.getInstance().newBuilder("c000_rate_yes1").upload();
                break;
            case R.id.t0:
                // not really
                RateFeedbackDialog.showDialog(getFragmentManager());
                StatisticsUploader.getInstance().newBuilder("c000_rate_notreally1").upload();
                break;
            case R.id.t1:
                // not sure
                StatisticsUploader.getInstance().newBuilder("c000_rate_notsure").upload();
                break;
        }
        // Every click closes this dialog, after any follow-up dialog has been shown.
        dismiss();
    }

}
