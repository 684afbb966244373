/*
 * Shows the ethnicity report as a card list in a RecyclerView. loadReport reads only the first
 * detected face and turns its six group values into one card. Guide cards with code "3" and a
 * header are added when report type 11 is unlocked, or appended later by openInfoPage. The banner
 * buttons lead either to the main screen or to a new scan, and the base one-second timer is
 * started. Entering and resuming both close the report through the base onResume.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.EthnicityItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class EthnicityEntrance extends BaseReportEntrance<RecyclerView, FaceShapeInfo> {

    private FaceReportAdapter adapter;

    protected EthnicityEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public int getTopSlotId() {
        return 0;
    }

    @Override
    public int getBottomSlotId() {
        return 4142;
    }

    @Override
    public void loadReport(FaceShapeInfo faceShapeInfo, ScanInfo scanInfo, RecyclerView rv) {
        List<BaseCard> items = new ArrayList<>();
        // Only the first face is used; an empty faces list makes get(0) throw
        // IndexOutOfBoundsException.
        FaceInfo info = faceShapeInfo.getFaces().get(0);
        // The argument order must match the EthnicityItem constructor, because all six are passed
        // by position.
        items.add(new EthnicityItem(info.getCaucasian(),
                info.getBlackOrAfricanAmerican(),
                info.getHispanicOrLatino(),
                info.getAsian(),
                info.getMiddleEasternOrNorthAfrican(),
                info.getOther()));

        if (SubscriptionManager.isUnlocked(getReportType())) {
            items.addAll(RecommendCards.buildGuideCards("3"));
            items.add(new FaceHeaderItem());
        }

        adapter = new FaceReportAdapter();
        adapter.setItems(items);
        rv.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                trackClick("c000_ethnicity_done");
                openMainAndClose();
            }

            @Override
            public void onSecondaryClick() {
                trackClick("c000_ethnicity_retest");
                // scanInfo goes to the retake intent with its status unchanged.
                openRetake(scanInfo);
            }
        });
        trackFlag("f000_ethnicity_report", shouldShowPaywall());
        // Starts the base timer that sets delayElapsed after one second.
        startDelayTimer();
    }

    @Override
    public void onEnter() {
        leaveReport();
    }

    private void leaveReport() {
        // The base onResume only closes the report, so unlike the baby report no main-screen
        // intent is queued, whatever the subscription state.
        super.onResume();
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
        StatisticsUploader.getInstance().newBuilder("t000_ethnicity_report")
                .setRemark(String.valueOf(action))
                .upload();
    }

    @Override
    public int getTitleResId() {
        return R.string.h0;
    }

    @Override
    public boolean shouldShowPaywall() {
        // Uses 11, the same id getReportType returns, so the cards shown and the paywall flag
        // agree.
        return !SubscriptionManager.isUnlocked(11);
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        // Needs loadReport to have created the adapter. Each call appends another set of guide
        // cards and header to the live list.
        List<BaseCard> items = adapter.getItems();
        items.addAll(RecommendCards.buildGuideCards("3"));
        items.add(new FaceHeaderItem());
        adapter.notifyDataSetChanged();

        trackFlag("f000_ethnicity_report", false);
    }

    @Override
    public int getReportType() {
        return 11;
    }

    private void trackClick(String key) {
        StatisticsUploader.getInstance().newBuilder(key).upload();
    }
}
