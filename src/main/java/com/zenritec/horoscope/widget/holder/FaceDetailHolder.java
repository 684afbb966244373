/*
 * Wraps a FaceScoreSummaryView, built in code, as the whole item view and hands each
 * FaceAttributesItem to it as is.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceAttributesItem;
import com.zenritec.horoscope.widget.face.report.FaceScoreSummaryView;

public class FaceDetailHolder extends BaseHolder<FaceAttributesItem> {

    private FaceScoreSummaryView reportView;

    public FaceDetailHolder(ViewGroup parent) {
        super(parent, new FaceScoreSummaryView(parent.getContext()));
    }

    @Override
    public void initView(View itemView) {
        reportView = (FaceScoreSummaryView) itemView;
        // The view is created rather than inflated, so its size is set here: as wide as the
        // parent, as tall as its content.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(FaceAttributesItem data, int position) {
        reportView.setData(data);
    }
}
