/*
 * Shows the face-shape report through the shared presenter, in the same way as the face result
 * report. It also recolors the title bar's back button when an IndexBean arrives on EventBus,
 * choosing black on light backgrounds and white on dark ones. Registration happens in onCreate and
 * is released in onDestroy.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.entity.ad.IndexBean;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceShapeReportFragment extends ReportBaseFragment {

    private ScanInfo scanInfo;
    private IFace faceInfo;

    public static ReportBaseFragment newInstance(ScanInfo scanInfo, IFace faceInfo) {
        Bundle args = new Bundle();
        args.putParcelable("arg_scan_info", scanInfo);
        // The face data is stored under this fragment's own key, which onCreate reads back.
        args.putParcelable("arg_face_shape_info", faceInfo);
        FaceShapeReportFragment fragment = new FaceShapeReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceInfo = getArguments().getParcelable("arg_face_shape_info");
        scanInfo = getArguments().getParcelable("arg_scan_info");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews() {

        titleLayout = (TitleLayout) rootView.findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                presenter.onResume();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        if (presenter.getTitleResId() != 0) {
            titleLayout.setTitle(presenter.getTitleResId());
        }

        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.ga);
        presenter.loadReport(faceInfo, scanInfo, viewGroup);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgColorChagned(IndexBean indexBean) {
        int color = indexBean.getIndex();
        // Brightness is the integer mean of the red, green and blue channels, and alpha is
        // ignored. 0xFF808080 gives 128 and a black button, while 0xFF7F7F7F gives 127 and a white
        // one.
        if ((Color.red(color) + Color.green(color) + Color.blue(color)) / 3 > 127) {
            titleLayout.setLeftButtonColorFilter(Color.BLACK);
        } else {
            titleLayout.setLeftButtonColorFilter(Color.WHITE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
