/*
 * Wraps a FaceReportSummaryView that is created in code rather than inflated, and passes it each
 * item's prediction on bind.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;
import com.zenritec.horoscope.widget.face.report.FaceReportSummaryView;

public class FaceReportViewHolder extends BaseHolder<FaceScanItem> {

    private FaceReportSummaryView reportView;

    public FaceReportViewHolder(ViewGroup parent) {
        super(parent, new FaceReportSummaryView(parent.getContext()));
    }

    @Override
    public void initView(View itemView) {
        reportView = (FaceReportSummaryView) itemView;
        // A view built without a parent has no layout params, so here its width is set to fill the
        // list and its height to wrap its content.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(FaceScanItem data, int position) {
        reportView.setData(data.getPrediction());
    }
}
