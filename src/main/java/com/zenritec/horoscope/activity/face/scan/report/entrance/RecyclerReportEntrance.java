/*
 * Builds the face report list from FaceReportResult data and wires its clicks. loadReport turns
 * the result into cards, installs a FaceReportAdapter on the RecyclerView, and attaches listeners
 * so the banner can go to the main screen or a retake, and the scan card can open the main screen
 * at page 9 before closing. After wiring, it logs the page view, records the paywall flag, watches
 * for the end of scrolling and starts the delay timer. The paywall shows while subscription 6 is
 * missing, and opening the info page replaces the given activity.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zenritec.horoscope.activity.face.scan.entrance.FaceScanInfoActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceReportResult;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;
import com.zenritec.horoscope.widget.holder.TodayScanHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerReportEntrance extends BaseReportEntrance<RecyclerView, FaceReportResult> {
    /**
     * Index sent with the page-view and exit events; nothing in this class changes it, so it stays
     * "1".
     */
    private String reportIndex = String.valueOf(1);

    protected RecyclerReportEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public void loadReport(FaceReportResult result, ScanInfo info, RecyclerView container) {
        List<BaseCard> data = new ArrayList<>();
        // A null result still gives a list: a new FaceReportResult builds sample cards from info
        // instead of real ones.
        if (result == null) {
            result = new FaceReportResult();
            data.addAll(result.buildSampleItems(info));
        } else {
            data.addAll(result.buildItems(info));
        }
        FaceReportAdapter adapter = new FaceReportAdapter();
        adapter.setItems(data);
        container.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                // The primary banner action goes to the main screen and closes, then logs exit
                // type 1.
                openMainAndClose();
                trackExit(1);
            }

            @Override
            public void onSecondaryClick() {
                StatisticsUploader.getInstance().newBuilder("c000_facescan_rescan").upload();
                // The rescan click is logged before the retake screen opens with the same scan
                // info.
                openRetake(info);
            }
        });
        adapter.setItemListener(new TodayScanHolder.ScanClickListener() {
            @Override
            public void onScanClick() {
                // The main-screen intent, with page 9, is stored on the host before closeReport
                // runs, so it is in place when the report closes.
                host.setNextIntent(MainActivity.createStartIntent(host.getActivity(), 9));
                host.closeReport();
                StatisticsUploader.getInstance().newBuilder("c000_facescan_explore").upload();
            }
        });
        // The page-view event is sent before trackFlag and before the container is attached.
        StatisticsUploader.getInstance().newBuilder("f000_fs_report").withIndex(reportIndex).upload();
        trackFlag("f000_facescan_report", shouldShowPaywall());
        observeScrollEnd(container);
        startDelayTimer();
    }

    @Override
    public int getTopSlotId() {
        return 4132;
    }

    @Override
    public int getBottomSlotId() {
        return 4133;
    }

    @Override
    public void onEnter() {
        reportPageEvents();
    }

    /**
     * Shared by onEnter and onResume. It queues the main screen while feature 6 is locked, logs
     * exit type 3, then closes the report through the host.
     */
    private void reportPageEvents() {
        openMainIfLocked(6);
        trackExit(3);
        host.closeReport();
    }

    @Override
    public void onPause() {
        trackExit(4);
    }

    @Override
    public void onResume() {
        reportPageEvents();
    }

    @Override
    public void trackReportAction(int action) {
        // Logs the action number as a string, so action 2 sends "2"; the pager entrance ignores
        // actions.
        StatisticsUploader uploader = StatisticsUploader.getInstance();
        uploader.newBuilder("t000_facescan_report").withAction(String.valueOf(action)).upload();
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public void exitToMain() {
        exitWithInteraction(true, "exit_person_scanner_report");
    }

    @Override
    public int getTitleResId() {
        return R.string.ij;
    }

    @Override
    public boolean shouldShowPaywall() {
        // True while subscription 6 is inactive; loadReport records this value as its paywall
        // flag.
        return !SubscriptionManager.isSubscribed(6);
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo info) {
        // The info screen starts before the given activity is finished, so back does not lead to
        // that activity.
        FaceScanInfoActivity.start(activity, info);
        activity.finish();
    }

    @Override
    public int getReportType() {
        return 6;
    }

    private void trackExit(int exitType) {
        // Exit types seen here are 1 for the banner, 3 for enter or resume and 4 for pause.
        StatisticsUploader.getInstance().newBuilder("t000_fs_report_exit").withIndex(reportIndex).withType(String.valueOf(exitType)).upload();
    }
}
