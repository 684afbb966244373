/*
 * Shows an EthnicityItem through a FaceRadarView that the constructor builds in code and uses as
 * the item view.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.EthnicityItem;
import com.zenritec.horoscope.widget.face.report.FaceRadarView;

public class FaceSectionHolder extends BaseHolder<EthnicityItem> {

    private FaceRadarView reportView;

    public FaceSectionHolder(ViewGroup parent) {
        super(parent, new FaceRadarView(parent.getContext()));
    }

    @Override
    public void initView(View itemView) {
        reportView = (FaceRadarView) itemView;
        // Sets full-width, content-height params, since a view made in code gets none from a
        // layout file.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(EthnicityItem data, int position) {
        reportView.setData(data);
    }
}
