/*
 * Builds a header row of four buttons that open the two compatibility screens. initView registers
 * this holder as the click listener on every button once, and bindData sets nothing. onClick sends
 * a statistics event and then starts the chosen activity.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.compatibility.CompatibilityActivity;
import com.zenritec.horoscope.activity.love_compatibility.LoveCompatibilityActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.HeaderCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class CompatibilityButtonsViewHolder extends BaseHolder<HeaderCard> implements View.OnClickListener {

    public CompatibilityButtonsViewHolder(ViewGroup parent) {
        super(parent, R.layout.ge);
    }

    @Override
    public void initView(View itemView) {
        itemView.findViewById(R.id.a12).setOnClickListener(this);
        itemView.findViewById(R.id.a14).setOnClickListener(this);
        itemView.findViewById(R.id.a13).setOnClickListener(this);
        itemView.findViewById(R.id.a15).setOnClickListener(this);
    }

    @Override
    public void bindData(HeaderCard data, int position) {
    }

    @Override
    public void onClick(View v) {
        // The buttons work in pairs: a12 and a14 both open love compatibility, and a13 and a15
        // both open astro compatibility. In each case the event uploads before the activity starts
        // from the clicked view's context.
        switch (v.getId()) {
            case R.id.a12:
            case R.id.a14: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_horoscope_love_compatibility")
                        .upload();
                LoveCompatibilityActivity.start(v.getContext());
                break;
            }
            case R.id.a13:
            case R.id.a15: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_horoscope_astro_compatibility")
                        .upload();
                CompatibilityActivity.start(v.getContext());
                break;
            }
        }
    }
}
