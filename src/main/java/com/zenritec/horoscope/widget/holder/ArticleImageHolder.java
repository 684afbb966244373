/*
 * Renders one ranked face entry in a list row. The base constructor inflates the layout and calls
 * initView once to cache the image and two text views, and bindData then fills them for each item
 * the adapter supplies.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ArticleImageHolder extends BaseHolder<FaceRankItem> {

    private ImageView thumbnail;
    private TextView title;
    private TextView subtitle;

    public ArticleImageHolder(ViewGroup parent) {
        super(parent, R.layout.gz);
    }

    @Override
    public void initView(View contentView) {
        thumbnail = (ImageView) contentView.findViewById(R.id.a25);
        title = (TextView) contentView.findViewById(R.id.a2g);
        subtitle = (TextView) contentView.findViewById(R.id.zl);
    }

    @Override
    public void bindData(FaceRankItem data, int position) {
        // Glide loads the face image asynchronously from the thumbnail's context, so the picture
        // can appear after both texts are already set.
        Glide.with(thumbnail.getContext())
                .load(data.getFaceImg())
                .into(thumbnail);
        title.setText(data.getRank());
        subtitle.setText(data.getFaceScore());
    }

}
