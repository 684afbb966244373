/*
 * Wraps a FaceReportTabsView that is created in code instead of inflated. The constructor hands
 * the new view to the base, initView installs an aging report page and full-width layout params on
 * it, and bindData passes each FacePlusShape to the view.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.widget.face.report.FaceReportTabsView;
import com.zenritec.horoscope.widget.face.report.aging.AgingReportPage;

public class FacePlusShapeHolder extends BaseHolder<FacePlusShape> {
    private FaceReportTabsView reportView;

    public FacePlusShapeHolder(ViewGroup parent) {
        super(parent, new FaceReportTabsView(parent.getContext()));
    }

    @Override
    public void initView(View contentView) {
        reportView = (FaceReportTabsView) contentView;
        reportView.setupEntrance(new AgingReportPage());
        // The params are set explicitly because this view is not inflated from XML. MATCH_PARENT
        // width makes the report span the list, while its height follows its content.
        reportView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(FacePlusShape data, int position) {
        reportView.setData(data);
    }

}
