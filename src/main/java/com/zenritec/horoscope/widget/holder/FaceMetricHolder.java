/*
 * Uses a FaceRankListView built in code as the item view and passes it the item's faces, footer
 * and title on each bind.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfoListItem;
import com.zenritec.horoscope.widget.face.report.FaceRankListView;

public class FaceMetricHolder extends BaseHolder<FaceInfoListItem> {

    private FaceRankListView reportView;

    public FaceMetricHolder(ViewGroup parent) {
        super(parent, new FaceRankListView(parent.getContext()));
    }

    @Override
    public void initView(View itemView) {
        reportView = (FaceRankListView) itemView;
        // No layout file supplies params for this view, so width fills the parent and height wraps
        // the list.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(FaceInfoListItem data, int position) {
        reportView.setFaces(data.getFaces(), data.getFooter(), data.getTitle());
    }
}
