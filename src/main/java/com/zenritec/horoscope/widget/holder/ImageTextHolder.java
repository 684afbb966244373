/*
 * Shows one FaceRankItem as a row, loading its face image into the avatar with Glide and setting
 * its face score as the text.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ImageTextHolder extends BaseHolder<FaceRankItem> {

    private TextView nameText;
    private ImageView avatarImage;

    public ImageTextHolder(ViewGroup parent) {
        super(parent, R.layout.gy);
    }

    @Override
    public void initView(View itemView) {
        avatarImage = (ImageView) itemView.findViewById(R.id.a2c);
        nameText = (TextView) itemView.findViewById(R.id.a2e);
    }

    @Override
    public void bindData(FaceRankItem data, int position) {
        // Each into call on a recycled ImageView replaces any pending Glide request for that view,
        // so an earlier row's image does not arrive here later.
        Glide.with(avatarImage.getContext()).load(data.getFaceImg()).into(avatarImage);
        nameText.setText(data.getFaceScore());
    }
}
