/*
 * Handles the person-scanner report inside a ViewPager. loadReport leaves the container untouched,
 * and openInfoPage and trackReportAction do nothing. Entering and resuming queue the main screen
 * only while feature 19 is locked and then close the report. Exiting records the rating
 * interaction only after the scroll-to-end flag has been set.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PersonScannerEntrance extends BaseReportEntrance<ViewPager, IFace> {


    public PersonScannerEntrance(ReportHost host) {
        super(host);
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
    public void loadReport(IFace iFace, ScanInfo scanInfo, ViewPager rv) {
        // do nothing.
    }

    @Override
    public void onEnter() {
        leaveReport();
    }

    private void leaveReport() {
        // The intent is queued before closing so the host has it at close time; when feature 19 is
        // unlocked only the close happens.
        openMainIfLocked(19);
        host.closeReport();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        leaveReport();
    }

    @Override
    public void trackReportAction(int action) {

    }

    @Override
    public void exitToMain() {
        // Passing true means the interaction is recorded only if scrolledToEnd was set by
        // observeScrollEnd's listener.
        exitWithInteraction(true, "exit_person_scanner_report");
    }

    @Override
    public int getTitleResId() {
        return R.string.q7;
    }

    @Override
    public boolean shouldShowPaywall() {
        // Always false, so this report never shows a paywall.
        return false;
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {

    }

    @Override
    public int getReportType() {
        return 19;
    }

    @Override
    public boolean needsRefresh() {
        // Overrides the base default of true.
        return false;
    }
}
