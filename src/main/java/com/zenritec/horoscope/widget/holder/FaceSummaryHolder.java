/*
 * Displays a FaceTextItem by giving only its text to a FaceHeaderView that serves as the whole
 * item view.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceTextItem;
import com.zenritec.horoscope.widget.face.report.FaceHeaderView;

public class FaceSummaryHolder extends BaseHolder<FaceTextItem> {

    private FaceHeaderView reportView;

    public FaceSummaryHolder(ViewGroup parent) {
        super(parent, new FaceHeaderView(parent.getContext()));
    }

    @Override
    public void initView(View itemView) {
        reportView = (FaceHeaderView) itemView;
        // Built in code, the header view needs explicit params: it spans the parent's width and
        // sizes to its content height.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(FaceTextItem data, int position) {
        reportView.setData(data.getText());
    }
}
