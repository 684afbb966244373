/*
 * Shows a FaceInfoItem by passing its face list to a FaceCompareView that is used as the item
 * view.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfoItem;
import com.zenritec.horoscope.widget.face.report.FaceCompareView;

public class FaceTraitHolder extends BaseHolder<FaceInfoItem> {

    private FaceCompareView reportView;

    public FaceTraitHolder(ViewGroup parent) {
        super(parent, new FaceCompareView(parent.getContext()));
    }

    @Override
    public void initView(View itemView) {
        reportView = (FaceCompareView) itemView;
        // Same sizing as the other code-built report holders: match the parent's width and wrap
        // the content's height.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(FaceInfoItem data, int position) {
        reportView.setData(data.getFaces());
    }
}
