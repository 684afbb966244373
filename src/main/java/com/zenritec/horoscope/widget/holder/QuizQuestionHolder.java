/*
 * Shows one quiz option row with its content text and a check icon whose selected state marks the
 * chosen answer. bindData is left empty, so callers fill the row through bindSelected.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class QuizQuestionHolder extends BaseHolder<QuizQuestionBean.QuizOption> {

    private TextView titleText;
    private ImageView checkIcon;

    public QuizQuestionHolder(ViewGroup parent) {
        super(parent, R.layout.gn);
    }

    @Override
    public void initView(View itemView) {
        // Hidden once when the holder is created; nothing in this holder shows it again.
        itemView.findViewById(R.id.a1v).setVisibility(View.GONE);
        titleText = (TextView) itemView.findViewById(R.id.a1u);
        checkIcon = (ImageView) itemView.findViewById(R.id.yg);
    }

    /**
     * Ignores its arguments, so a row bound only through this method keeps the text and selection
     * it had before.
     */
    @Override
    public void bindData(QuizQuestionBean.QuizOption data, int position) {

    }

    /**
     * Must be called on every rebind, because the selected flag stays on the recycled icon view
     * until it is set again.
     */
    public void bindSelected(QuizQuestionBean.QuizOption data, boolean selected) {
        titleText.setText(data.getContent());
        checkIcon.setSelected(selected);
    }
}
