/*
 * Shows a titleless confirmation dialog sized to 85% of the screen width and reports the user's
 * choice through a ConfirmListener set with setListener. The confirm button only calls onConfirm,
 * and every other bound button dismisses. Each dismissal, whatever its cause, reaches onCancel, so
 * a listener that dismisses after confirming also receives onCancel.
 */
package com.zenritec.horoscope.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ActionConfirmDialog extends DialogFragment implements View.OnClickListener {

    private ConfirmListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested here, before the fragment installs this view as
        // the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cg, container, false);
        view.findViewById(R.id.q_).setOnClickListener(this);
        view.findViewById(R.id.qa).setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Width is a fraction of the stored screen width, so 1080 px gives 918 px, and the
            // height follows the content.
            dialog.getWindow().setLayout((int) (ScreenUtils.screenWidth * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qa:
                // the confirm button leaves dismissing to the listener
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
