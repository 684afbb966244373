/*
 * Serves as the report entrance for ViewPager screens built from FacePerFutureResult data, and it
 * fills nothing in: loadReport only records the report flag and starts the delay timer. Entering
 * or resuming runs the shared page-events sequence, while pausing logs exit type 4 without
 * closing. Every exit event carries a fixed index of "1" plus the exit type as a string. The
 * paywall is off, and action tracking and the info page do nothing.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PagerReportEntrance extends BaseReportEntrance<ViewPager, FacePerFutureResult> {
    /**
     * Index sent with each exit event; nothing in this class changes it, so it stays "1".
     */
    private String reportIndex = String.valueOf(1);

    protected PagerReportEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public void loadReport(FacePerFutureResult result, ScanInfo info, ViewPager container) {
        // shouldShowPaywall returns false here, so the flag is recorded as false; result, info and
        // container go unused.
        trackFlag("f000_facescan_report", shouldShowPaywall());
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
     * Same sequence as the recycler entrance: main screen while feature 6 is locked, exit type 3,
     * then close through the host.
     */
    private void reportPageEvents() {
        openMainIfLocked(6);
        trackExit(3);
        host.closeReport();
    }

    @Override
    public void onPause() {
        // Logs type 4 only; the report stays open, unlike onEnter and onResume, which close it.
        trackExit(4);
    }

    @Override
    public void onResume() {
        reportPageEvents();
    }

    @Override
    public void trackReportAction(int action) {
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
        return R.string.qp;
    }

    @Override
    public boolean shouldShowPaywall() {
        return false;
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo info) {
    }

    @Override
    public int getReportType() {
        return 6;
    }

    private void trackExit(int exitType) {
        StatisticsUploader uploader = StatisticsUploader.getInstance();
        // One event per exit, e.g. a pause sends index "1" with type "4".
        uploader.newBuilder("t000_fs_report_exit").withIndex(reportIndex).withType(String.valueOf(exitType)).upload();
    }
}
