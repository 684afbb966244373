/*
 * Shows the beauty-duel report as a card list in a RecyclerView. loadReport puts a face-info card
 * built from every detected face first. Guide cards with code "5" and a header are added only when
 * report type 7 is unlocked. openInfoPage appends those same cards to the live adapter list and
 * logs the report as not paywalled, so the unlocked cards can appear without a reload. Entering
 * and resuming use the base behaviour of closing the report.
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
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfoItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class BeautyDuelEntrance extends BaseReportEntrance<RecyclerView, FaceShapeInfo> {

    private FaceReportAdapter adapter;

    protected BeautyDuelEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public int getTopSlotId() {
        return -1;
    }

    @Override
    public int getBottomSlotId() {
        return 4140;
    }

    @Override
    public void loadReport(FaceShapeInfo faceShapeInfo, ScanInfo scanInfo, RecyclerView rv) {
        List<BaseCard> items = new ArrayList<>();
        // Takes the whole faces list, so one card covers every face in the result.
        items.add(new FaceInfoItem(faceShapeInfo.getFaces()));

        // getReportType() is 7, the same id shouldShowPaywall checks.
        if (SubscriptionManager.isUnlocked(getReportType())) {
            items.addAll(RecommendCards.buildGuideCards("5"));
            items.add(new FaceHeaderItem());
        }

        adapter = new FaceReportAdapter();
        adapter.setItems(items);
        rv.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                trackClick("c000_beautyduel_done");
                openMainAndClose();
            }

            @Override
            public void onSecondaryClick() {
                trackClick("c000_beautyduel_again");
                // Status 3 is written into scanInfo before openRetake builds the retake intent
                // from it.
                scanInfo.setStatus(3);
                openRetake(scanInfo);
            }
        });
        // No delay timer is started here, so delayElapsed stays false for this report.
        trackFlag("f000_beautyduel_report", shouldShowPaywall());
    }

    @Override
    public void onEnter() {
        // Only delegates, so the report closes with no next intent queued.
        super.onEnter();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void trackReportAction(int action) {
        StatisticsUploader.getInstance().newBuilder("t000_beautyduel_report")
                .setRemark(String.valueOf(action))
                .upload();
    }

    @Override
    public int getTitleResId() {
        return R.string.jy;
    }

    @Override
    public boolean shouldShowPaywall() {
        return !SubscriptionManager.isUnlocked(7);
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        // Needs loadReport to have run first, because adapter is only created there. It changes
        // the list returned by getItems in place, and each call appends another set of guide cards
        // and header.
        List<BaseCard> items = adapter.getItems();
        items.addAll(RecommendCards.buildGuideCards("5"));
        items.add(new FaceHeaderItem());
        adapter.notifyDataSetChanged();

        // False makes trackFlag send "2", the unlocked value.
        trackFlag("f000_beautyduel_report", false);
    }

    @Override
    public int getReportType() {
        return 7;
    }

    private void trackClick(String key) {
        StatisticsUploader.getInstance().newBuilder(key).upload();
    }
}
