/*
 * Shows a quiz topic's intro page, with a description text and an image that Glide loads from a
 * URL. Both values come from the fragment's arguments, which newInstance stores.
 */
package com.zenritec.horoscope.activity.quiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.activity.TimedFragment;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class QuizIntroFragment extends TimedFragment {

    /**
     * Stores the description under "key_des" and the image URL under "key_url". onCreateView reads
     * them back by these same keys.
     */
    public static QuizIntroFragment newInstance(String des, String imageUrl) {
        QuizIntroFragment fragment = new QuizIntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_des", des);
        bundle.putString("key_url", imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.da, container, false);
        ImageView imageIv = (ImageView) view.findViewById(R.id.fz);
        TextView desTv = (TextView) view.findViewById(R.id.sp);
        Bundle bundle = getArguments();
        // Without arguments, the inflated views stay empty instead of failing. A null URL is
        // passed straight to Glide.
        if (bundle != null) {
            desTv.setText(bundle.getString("key_des"));
            Glide.with(this)
                    .load(bundle.getString("key_url"))
                    .into(imageIv);
        }
        return view;
    }
}
