/*
 * Shows the first topic of a QuizTopicList, with a localized label before its title and its cover
 * image loaded by Glide. Tapping the row opens QuizQuestionActivity with the whole topic list. It
 * also logs one of two click events, chosen by the list's count.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.activity.quiz.QuizQuestionActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.QuizTopicList;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class QuizEntranceHolder extends BaseHolder<QuizTopicList> {

    private ImageView coverImage;
    private TextView titleText;
    /**
     * Set on each bind and read by the single click listener created in initView, so a click
     * always acts on the list bound most recently.
     */
    private QuizTopicList quizItem;

    public QuizEntranceHolder(ViewGroup parent) {
        super(parent, R.layout.gt);
    }

    @Override
    public void initView(View itemView) {
        coverImage = (ImageView) itemView.findViewById(R.id.a21);
        titleText = (TextView) itemView.findViewById(R.id.a22);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on bindData having stored quizItem before the row can be tapped.
                QuizQuestionActivity.start(v.getContext(), quizItem.getTopics());
                // A count of exactly 1 logs c000_jump_quiz. Any other count, including 0, logs
                // c000_overall_detail_quiz.
                if (quizItem.getCount()==1){
                    StatisticsUploader.getInstance().newBuilder("c000_jump_quiz").build();
                }else {
                    StatisticsUploader.getInstance().newBuilder("c000_overall_detail_quiz").build();
                }

            }
        });
    }

    @Override
    public void bindData(QuizTopicList data, int position) {
        this.quizItem = data;
        // Only the first topic is used, so get(0) needs a non-empty topic list. A label L and a
        // topic title T produce the text "L: T".
        String quiz = titleText.getResources().getString(R.string.vj) + ": "
                + data.getTopics().get(0).getTitle();
        titleText.setText(quiz);
        Glide.with(coverImage.getContext())
                .load(data.getTopics().get(0).getImageUrl()).into(coverImage);
    }
}
