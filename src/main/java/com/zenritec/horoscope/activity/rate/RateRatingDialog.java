/*
 * Star-rating step, reached from RateHomeDialog's yes answer when rating is enabled. Submit reads
 * the bar. Zero stars keeps the dialog open with a hint toast. Five stars closes it, shows a
 * toast, calls DeviceUtils.rateApp and stops further rate prompts. Any other rating closes it,
 * stops prompts and reopens RateHomeDialog in thanks mode.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class RateRatingDialog extends DialogFragment implements View.OnClickListener {

    private RatingBar ratingBar;

    public static void showDialog(FragmentManager fm) {
        RateRatingDialog dialog = new RateRatingDialog();
        dialog.show(fm, "RateRatingDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.de, container, false);
        ratingBar = view.findViewById(R.id.sx);
        TextView submitButton = view.findViewById(R.id.sy);
        submitButton.setOnClickListener(this);
        return view;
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
        float rating = ratingBar.getRating();
        // These are exact float comparisons, so a fractional value such as 4.5 falls into the
        // final else branch.
        if (rating == 0) {
            showToast(R.string.yi);
        } else if (rating == 5) {
            dismiss();
            showToast(R.string.yz);
            DeviceUtils.rateApp();
            RateDialogHelper.disableRateGuidance();
        } else {
            dismiss();
            RateHomeDialog.showDialog(getFragmentManager(), true);
            RateDialogHelper.disableRateGuidance();
        }
        // Logged on every submit, including the zero-star case that leaves the dialog open.
        StatisticsUploader.getInstance().newBuilder("c000_rate_submit1").upload();
    }

    private void showToast(int resId) {
        // Uses the application context so the toast still shows after this dialog is dismissed.
        Toast.makeText(HoroscopeApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
