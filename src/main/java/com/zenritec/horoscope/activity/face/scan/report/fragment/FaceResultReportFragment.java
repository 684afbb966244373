/*
 * Shows a face report whose content is rendered by the shared report presenter. onCreate reads the
 * scan info and face result from the arguments. setupViews wires the title bar and passes both,
 * with the list, to presenter.loadReport.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceResultReportFragment extends ReportBaseFragment {

    private ScanInfo scanInfo;
    private IFace faceInfo;

    public static ReportBaseFragment newInstance(ScanInfo scanInfo, IFace faceInfo) {
        Bundle args = new Bundle();
        args.putParcelable("arg_scan_info", scanInfo);
        args.putParcelable("arg_face_result", faceInfo);
        FaceResultReportFragment fragment = new FaceResultReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = getArguments().getParcelable("arg_scan_info");
        faceInfo = getArguments().getParcelable("arg_face_result");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cy;
    }

    @Override
    protected void setupViews() {
        // presenter is assigned by ReportBaseFragment.onCreateView before it calls setupViews, so
        // it can be used here.
        titleLayout = (TitleLayout) rootView.findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The left title button forwards to presenter.onResume; the right button does
                // nothing.
                presenter.onResume();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // A zero title resource means no title is supplied, so the layout's own title is kept.
        if (presenter.getTitleResId() != 0) {
            titleLayout.setTitle(presenter.getTitleResId());
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.ga);
        presenter.loadReport(faceInfo, scanInfo, recyclerView);
    }
}
