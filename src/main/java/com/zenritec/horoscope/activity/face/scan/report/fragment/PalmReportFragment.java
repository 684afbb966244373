/*
 * Shows the main palm-reading cards from a PalmReading and routes the banner and scan-card actions
 * to other screens through the hosting ScanInfoActivity. The reading is kept in a plain field, not
 * in the arguments. It is therefore written as JSON in onSaveInstanceState and parsed back in
 * onCreate, before setupViews builds the list. A flag saved the same way keeps the report-shown
 * event to one upload, even across recreation.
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
import com.zenritec.horoscope.widget.CustomRecyclerView;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;
import com.zenritec.horoscope.widget.holder.TodayScanHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class PalmReportFragment extends ReportBaseFragment {

    private PalmReading scanReport;
    private boolean statsShown;

    /**
     * Only sets the field; the JSON round trip in the state methods is what keeps the reading
     * after the system recreates the fragment.
     */
    public static PalmReportFragment newInstance(PalmReading reportBean) {
        PalmReportFragment f = new PalmReportFragment();
        f.scanReport = reportBean;
        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * A missing or unparsable JSON string leaves the reading null, and setupViews then shows an
     * empty list.
     */
    private void restoreState(Bundle savedInstanceState) {
        String scanReport = savedInstanceState.getString("key_scan_report_bean");
        if (scanReport != null) {
            try {
                this.scanReport = new Gson().fromJson(scanReport, PalmReading.class);
            } catch (Throwable ignored) {
            }
        }
        // Defaults to false, so a saved state without the flag uploads the show event again.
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
        CustomRecyclerView recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.rv);
        FaceReportAdapter adapter = new FaceReportAdapter();

        List<BaseCard> cardList = new ArrayList<>();
        // Only the main cards are shown here, and no header item is appended, unlike the detailed
        // palm report.
        if (scanReport != null)
            cardList.addAll(scanReport.buildMainCards());
        adapter.setItems(cardList);
        recyclerView.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {

            @Override
            public void onPrimaryClick() {
                navigateToHome();
            }

            @Override
            public void onSecondaryClick() {
                navigateToScan();
                StatisticsUploader.getInstance().newBuilder("c000_facescan_rescan").upload();
            }
        });
        // Tapping the scan card leads to the explore screen and logs an explore click.
        adapter.setItemListener(new TodayScanHolder.ScanClickListener() {
            @Override
            public void onScanClick() {
                navigateToExplore();
                StatisticsUploader.getInstance().newBuilder("c000_facescan_explore").upload();
            }
        });
    }

    /**
     * Each navigation method stores the target intent on the activity and then closes the report.
     * Nothing happens when the fragment is detached, and the cast requires a ScanInfoActivity
     * host.
     */
    void navigateToHome() {
        if (getActivity() != null) {
            Intent intent = MainActivity.createStartIntent(getActivity(), 3);
            ((ScanInfoActivity)getActivity()).setNextIntent(intent);
            ((ScanInfoActivity) getActivity()).closeReport();
        }
    }

    void navigateToScan() {
        if (getActivity() != null) {
            Intent intent = ScanModes.putScanMode(
                    new Intent(getActivity(), ScanPhotoActivity.class),
                    0);
            ((ScanInfoActivity)getActivity()).setNextIntent(intent);
            ((ScanInfoActivity) getActivity()).closeReport();
        }
    }

    void navigateToExplore() {
        if (getActivity() != null) {
            Intent intent = MainActivity.createStartIntent(getActivity(), 9);
            ((ScanInfoActivity)getActivity()).setNextIntent(intent);
            ((ScanInfoActivity) getActivity()).closeReport();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Position "1" marks this main report, while the detailed palm report sends "2" under the
        // same event name.
        if (!statsShown) {
            StatisticsUploader.getInstance().newBuilder("f000_palm_report")
                    .setEntrance("2")
                    .setPosition("1")
                    .upload();
            statsShown = true;
        }
    }
}
