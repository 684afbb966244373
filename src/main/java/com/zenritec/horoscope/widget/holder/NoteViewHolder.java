/*
 * Binds a quiz option into a row with its text, its answer and an image loaded from the option's
 * image URL.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.entity.model.horoscope.QuizCard.QuizType.QuizQuestion.QuizOption;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class NoteViewHolder extends BaseHolder<QuizOption> {

    private TextView titleView;
    private ImageView imageView;
    private TextView answerView;

    public NoteViewHolder(ViewGroup parent) {
        super(parent, R.layout.gb);
    }

    @Override
    public void initView(View itemView) {
        answerView = itemView.findViewById(R.id.yd);
        imageView = itemView.findViewById(R.id.a0i);
        titleView = itemView.findViewById(R.id.gb);
    }

    @Override
    public void bindData(QuizOption data, int position) {
        titleView.setText(data.text);
        answerView.setText(data.answer);
        // Glide loads the image asynchronously using the context of the holder's content view, and
        // sets it into imageView when it is ready.
        Glide.with(contentView.getContext())
                .load(data.imageUrl)
                .into(imageView);
    }
}
