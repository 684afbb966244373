/*
 * Shows a face scan's personality report as a list of cards built by
 * FacePerFutureResult.buildItems from the scan info and the cards passed in. The card buttons give
 * the host FaceReportActivity the intent for the next screen, then close the report, and each also
 * uploads a statistics event. Further events mark the first time the page is visible, a scroll to
 * the end of the list, and how long the fragment lived.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;
import com.zenritec.horoscope.widget.holder.TodayScanHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalityReportFragment extends ReportBaseFragment {
    private FacePerFutureResult faceResult;
    private List<BaseCard> reportItems;
    private ScanInfo scanInfo;
    private boolean reported;
    /**
     * Sent as the source of the exit event.
     */
    private String pageId = String.valueOf(1);

    public static PersonalityReportFragment newInstance(ScanInfo scanInfo, FacePerFutureResult faceResult, List<BaseCard> reportItems) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_scan_info", scanInfo);
        bundle.putParcelable("arg_face_result", faceResult);
        PersonalityReportFragment fragment = new PersonalityReportFragment();
        // reportItems is kept on the instance, not in the arguments Bundle, so only the instance
        // built here holds it.
        fragment.reportItems = reportItems;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = getArguments().getParcelable("arg_scan_info");
        faceResult = getArguments().getParcelable("arg_face_result");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d4;
    }

    @Override
    protected void setupViews() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.s0);
        List<BaseCard> items = new ArrayList<>();
        FaceReportAdapter adapter = new FaceReportAdapter();
        // buildItems gets the cards from newInstance, and the adapter gets a new list holding its
        // result.
        items.addAll(faceResult.buildItems(scanInfo, reportItems));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                // Opens the main screen with argument 3 and logs an exit event with position 1.
                navigateToMain();
                trackExit(1);

            }

            @Override
            public void onSecondaryClick() {
                // Goes back to taking a photo for the same scanInfo.
                retakePhoto();
                StatisticsUploader.getInstance().newBuilder("c000_facescan_rescan").upload();
            }
        });
        adapter.setItemListener(new TodayScanHolder.ScanClickListener() {
            @Override
            public void onScanClick() {
                // Opens the main screen with argument 9.
                openExplore();
                StatisticsUploader.getInstance().newBuilder("c000_facescan_explore").upload();
            }
        });

        recyclerView.setOnScrollToEndIdleListener(new CustomRecyclerView.OnScrollToEndIdleListener() {
            @Override
            public void onScrollToEndIdle() {
                StatisticsUploader.getInstance().newBuilder("t000_bottom_scanreport").upload();
            }
        });
    }

    /**
     * The host must be a FaceReportActivity. The next intent is set before closeReport is called.
     * With no activity attached, nothing happens.
     */
    void navigateToMain() {
        if(getActivity() != null) {
            ((FaceReportActivity) getActivity()).setNextIntent(MainActivity.createStartIntent(getActivity(), 3));
            ((FaceReportActivity) getActivity()).closeReport();
        }
    }

    void retakePhoto() {
        if(getActivity() != null) {
            ((FaceReportActivity) getActivity()).setNextIntent(FaceTakePhotoActivity.createLaunchIntent(getActivity(), scanInfo));
            ((FaceReportActivity) getActivity()).closeReport();
        }
    }

    void openExplore() {
        if(getActivity() != null) {
            ((FaceReportActivity)getActivity()).setNextIntent(MainActivity.createStartIntent(getActivity(), 9));
            ((FaceReportActivity)getActivity()).closeReport();
        }
    }

    private void trackExit(int buttonIndex) {
        StatisticsUploader.getInstance().newBuilder("t000_fs_report_exit")
                .setSource(pageId)
                .setPosition(String.valueOf(buttonIndex))
                .upload();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // reported limits this event to once per instance, however often onVisible fires.
        if(!reported) {
            StatisticsUploader.getInstance().newBuilder("f000_facescan_report_personality").upload();
            reported = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The duration is sent in whole seconds by integer division: 2500 ms becomes "2". A zero
        // or negative elapsed time sends nothing.
        long duration = getElapsedMillis();
        if(duration > 0) {
            StatisticsUploader.getInstance().newBuilder("t000_facescan_report_personality")
                    .setDuration(String.valueOf((int)(duration / 1000))).upload();
        }
    }
}
