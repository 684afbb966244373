/*
 * Shows the detailed palm-reading cards from a PalmReading, with a header item at the end, and
 * sends the banner actions through the hosting ScanInfoActivity. As in the main palm report, the
 * reading lives in a field that is saved as JSON with the instance state and restored in onCreate.
 * A saved flag limits the report-shown event to one upload.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.palm.scan.ScanInfoActivity;
import com.zenritec.horoscope.activity.palm.scan.ScanPhotoActivity;
import com.zenritec.horoscope.activity.palm.scan.mode.ScanModes;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.PalmReading;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class PalmResultReportFragment extends ReportBaseFragment {

    private CustomRecyclerView recyclerView;

    private PalmReading scanReport;
    private boolean statsShown;

    public static PalmResultReportFragment newInstance(PalmReading reportBean) {
        PalmResultReportFragment f = new PalmResultReportFragment();
        // The reading is not placed in the arguments. Without the saved JSON, a recreated fragment
        // has no reading and shows only the header.
        f.scanReport = reportBean;
        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Parse failures are swallowed, leaving the reading null.
     */
    private void restoreState(Bundle savedInstanceState) {
        String scanReport = savedInstanceState.getString("key_scan_report_bean");
        if (scanReport != null) {
            try {
                this.scanReport = new Gson().fromJson(scanReport, PalmReading.class);
            } catch (Throwable ignored) {
            }
        }
        this.statsShown = savedInstanceState.getBoolean("key_has_uploaded_show_statistics", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scanReport != null)
            outState.putString("key_scan_report_bean", new Gson().toJson(scanReport));
        outState.putBoolean("key_has_uploaded_show_statistics", statsShown);
    }

    @Override
    protected void setupViews() {
        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.rz);

        List<BaseCard> cardList = new ArrayList<>();
        // buildDetailCards supplies the detail view, as opposed to the main cards used by
        // PalmReportFragment.
        if (scanReport != null)
            cardList.addAll(scanReport.buildDetailCards());
        // The header item is added even when there is no reading, so the list always has at least
        // one card.
        cardList.add(new FaceHeaderItem());

        FaceReportAdapter adapter = new FaceReportAdapter();
        adapter.setItems(cardList);
        recyclerView.setAdapter(adapter);

        // Same navigation as PalmReportFragment, written inline: store the next intent on the
        // activity, then close the report.
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                if (getActivity() != null) {
                    ScanInfoActivity activity = (ScanInfoActivity) getActivity();
                    Intent intent = MainActivity.createStartIntent(getActivity(), 3);
                    activity.setNextIntent(intent);
                    activity.closeReport();
                }
            }

            @Override
            public void onSecondaryClick() {
                if (getActivity() != null) {
                    ScanInfoActivity activity = (ScanInfoActivity) getActivity();
                    Intent intent = ScanModes.putScanMode(
                            new Intent(getActivity(), ScanPhotoActivity.class),
                            0);
                    activity.setNextIntent(intent);
                    activity.closeReport();
                }
                // Uploaded whether or not a host activity was attached.
                StatisticsUploader.getInstance().newBuilder("c000_facescan_rescan").upload();
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        if (!statsShown) {
            // Position "2" separates this detailed report from the main one within the shared palm
            // report event.
            StatisticsUploader.getInstance().newBuilder("f000_palm_report")
                    .setEntrance("2")
                    .setPosition("2")
                    .upload();
            statsShown = true;
        }
    }
}
