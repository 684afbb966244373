/*
 * Builds the baby-predictor report as a card list in a RecyclerView and decides where the user
 * goes once the report closes. loadReport makes a new adapter whose first card holds the result's
 * content text. It appends guide cards and a header card only when report type 4 is unlocked,
 * wires the two banner buttons, logs a report event and starts the base class's one-second timer.
 * Entering and resuming both go through leaveReport, which queues the main screen only while
 * feature 4 is locked and then closes the report. openInfoPage leaves the report for the predictor
 * activity.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zenritec.horoscope.activity.face.scan.entrance.baby_predictor.BabyPredictorActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.BitmapCache;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceTextItem;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusResult;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class BabyPredictorEntrance extends BaseReportEntrance<RecyclerView, FacePlusResult> {

    private FaceReportAdapter adapter;

    protected BabyPredictorEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public int getTopSlotId() {
        return 0;
    }

    @Override
    public int getBottomSlotId() {
        return 4141;
    }

    @Override
    public void loadReport(FacePlusResult plusResult, ScanInfo scanInfo, RecyclerView rv) {
        adapter = new FaceReportAdapter();
        List<BaseCard> items = new ArrayList<>();
        // The result text is added first, so the adapter order is always text card, then any guide
        // cards, then the header.
        items.add(new FaceTextItem(plusResult.getContent()));
        // getReportType() returns 4, the same id shouldShowPaywall checks, so the cards shown here
        // and the logged paywall flag follow one subscription state.
        if (SubscriptionManager.isUnlocked(getReportType())) {
            // Inserting at items.size() appends at the end, the same as a plain addAll.
            items.addAll(items.size(), RecommendCards.buildGuideCards("1"));
            items.add(new FaceHeaderItem());
        }

        adapter.setItems(items);
        rv.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                // Logs the click before navigating, because openMainAndClose closes the report
                // straight after queuing the main screen.
                trackClick("c000_baby_done");
                openMainAndClose();
            }

            @Override
            public void onSecondaryClick() {
                trackClick("c000_baby_again");
                // The status must be set before openRetake, because the retake intent is built
                // from this same scanInfo object.
                scanInfo.setStatus(5);
                openRetake(scanInfo);
            }
        });
        // trackFlag sends entrance "1" when the paywall applies (feature 4 locked) and "2" when it
        // is unlocked.
        trackFlag("f000_baby_report", shouldShowPaywall());
        // Sets the inherited delayElapsed flag one second later; nothing in this class reads it.
        startDelayTimer();
    }

    @Override
    public void onEnter() {
        leaveReport();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        leaveReport();
    }

    private void leaveReport() {
        // The main screen must be queued before closeReport so the host already has the next
        // intent when it closes; when feature 4 is unlocked no intent is set here.
        openMainIfLocked(4);
        host.closeReport();
    }

    @Override
    public void trackReportAction(int action) {
        StatisticsUploader.getInstance().newBuilder("t000_baby_report")
                .setRemark(String.valueOf(action))
                .upload();
        // The cached bitmap under this key is dropped only after the action event has been queued
        // for upload.
        BitmapCache.getInstance().removeBitmap("bitmap_cache");
    }

    @Override
    public void exitToMain() {
        // Passing false records the rating interaction on every exit, with no scroll needed.
        exitWithInteraction(false, "exit_baby_predictor_report");
    }

    @Override
    public int getTitleResId() {
        return R.string.jt;
    }

    @Override
    public boolean shouldShowPaywall() {
        return !SubscriptionManager.isUnlocked(4);
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        BabyPredictorActivity.start(activity);
        // finish() runs after start() so the current activity leaves the back stack once the
        // predictor page opens.
        activity.finish();
    }

    @Override
    public int getReportType() {
        return 4;
    }

    @Override
    public boolean needsRefresh() {
        // Overrides the base default of true.
        return false;
    }

    private void trackClick(String key) {
        StatisticsUploader.getInstance().newBuilder(key).upload();
    }
}
