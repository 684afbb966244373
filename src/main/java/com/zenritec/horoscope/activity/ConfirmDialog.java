/*
 * A two-button dialog fragment: callers set an optional title, message and confirm listener before
 * showing it. onCreateView copies these into the inflated layout, and a click on either button
 * dismisses it, but only the qh view runs the listener first.
 */
package com.zenritec.horoscope.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String message;

    private OnClickListener confirmListener;

    public ConfirmDialog(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog's content is set, so it is done
        // here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.ck, container, false);

        // A null title or message leaves the layout's own text in place, and values set after the
        // view exists are not applied until onCreateView runs again.
        if(title != null){
            ((TextView)root.findViewById(R.id.gb)).setText(title);
        }

        if(message != null){
            ((TextView)root.findViewById(R.id.qg)).setText(message);
        }

        root.findViewById(R.id.qh).setOnClickListener(this);
        root.findViewById(R.id.qi).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.qh:
                if(confirmListener != null)
                    confirmListener.onClick(v);
                dismiss();
                break;
            case R.id.qi:
                dismiss();
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmListener(OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
