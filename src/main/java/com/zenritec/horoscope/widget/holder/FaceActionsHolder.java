/*
 * Static card with two tappable views whose clicks are routed by view id to the primary or
 * secondary callback of a listener given at construction; it binds no data.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceActionsHolder extends BaseHolder<FaceHeaderItem> implements View.OnClickListener {

    public interface OnFaceActionListener {
        void onPrimaryClick();
        void onSecondaryClick();
    }

    private OnFaceActionListener listener;

    public FaceActionsHolder(ViewGroup parent, OnFaceActionListener listener) {
        super(parent, R.layout.fg);
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {
        // Registered once when the views are found, so rebinding never adds listeners; this holder
        // receives both clicks.
        itemView.findViewById(R.id.y8).setOnClickListener(this);
        itemView.findViewById(R.id.y9).setOnClickListener(this);
    }

    @Override
    public void bindData(FaceHeaderItem data, int position) {
        // no dynamic data to bind
    }

    @Override
    public void onClick(View view) {
        // With a null listener, either tap does nothing.
        switch (view.getId()) {
            case R.id.y8:
                if (listener != null) listener.onPrimaryClick();
                break;
            case R.id.y9:
                if (listener != null) listener.onSecondaryClick();
                break;
        }
    }
}
