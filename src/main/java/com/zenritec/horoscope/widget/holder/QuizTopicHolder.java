/*
 * Binds a quiz topic card, loading its image with Glide and showing its title.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class QuizTopicHolder extends BaseHolder<BaseCard> {

    private ImageView topicImage;
    private TextView titleText;

    public QuizTopicHolder(ViewGroup parent) {
        super(parent, R.layout.gs);
    }

    @Override
    public void initView(View itemView) {
        topicImage = (ImageView) itemView.findViewById(R.id.a1z);
        titleText = (TextView) itemView.findViewById(R.id.a20);
    }

    @Override
    public void bindData(BaseCard cardBase, int position) {
        // The adapter must pass only QuizSubjectBean.QuizTopicBean here; any other BaseCard
        // subclass makes this cast throw ClassCastException.
        QuizSubjectBean.QuizTopicBean bean = (QuizSubjectBean.QuizTopicBean) cardBase;
        Glide.with(topicImage.getContext()).load(bean.getImageUrl()).into(topicImage);
        titleText.setText(bean.getTitle());
    }
}
