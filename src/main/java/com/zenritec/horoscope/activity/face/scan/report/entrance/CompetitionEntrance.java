/*
 * Shows the competition report as a single card in a RecyclerView. The card is built from the
 * faces plus the first and second results. Guide cards with code "6" and a header are added when
 * report type 9 is unlocked, or later through openInfoPage. An exit event under the entrance code
 * "3" records how the report was left: 1 for the primary button, 2 for retake, 3 for enter or
 * resume, 4 for pause. The base class closes the report on enter and resume.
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
import com.zenritec.horoscope.entity.model.horoscope.face.FaceCompeteResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfoListItem;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class CompetitionEntrance extends BaseReportEntrance<RecyclerView, FaceCompeteResult> {

    private FaceReportAdapter adapter;
    /**
     * "3" separates this report's f000_fs_report and t000_fs_report_exit events from the
     * face-shape report, which sends the same events with "2".
     */
    private String competitionCode = String.valueOf(3);

    protected CompetitionEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public int getTopSlotId() {
        return -1;
    }

    @Override
    public int getBottomSlotId() {
        return 4138;
    }

    @Override
    public void loadReport(FaceCompeteResult competeResult, ScanInfo scanInfo, RecyclerView rv) {
        List<BaseCard> items = new ArrayList<>();
        // The faces come from the nested shape result, while the two results come straight from
        // the compete result.
        items.add(new FaceInfoListItem(competeResult.getFaceShape().getFaces(),
                competeResult.getFirstResult(),
                competeResult.getSecondResult()));

        if (SubscriptionManager.isUnlocked(getReportType())) {
            items.addAll(RecommendCards.buildGuideCards("6"));
            items.add(new FaceHeaderItem());
        }

        adapter = new FaceReportAdapter();
        adapter.setItems(items);
        rv.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                // Exit type 1 is logged before openMainAndClose queues the main screen and closes.
                trackExit(1);
                openMainAndClose();
            }

            @Override
            public void onSecondaryClick() {
                trackExit(2);
                // Unlike the baby and duel reports, scanInfo goes to the retake intent without a
                // status change.
                openRetake(scanInfo);
            }
        });

        // Two load events are sent: the shared face-shape event tagged "3", then the paywall flag
        // event.
        StatisticsUploader.getInstance().newBuilder("f000_fs_report")
                .setEntrance(competitionCode).upload();
        trackFlag("f000_competition_report", shouldShowPaywall());
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The exit is logged after the base method has already asked the host to close.
        trackExit(3);
    }

    @Override
    public void onPause() {
        // Logs exit type 4 on every pause, even when the report stays open.
        trackExit(4);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackExit(3);
    }

    @Override
    public void trackReportAction(int action) {
        // Uses the same event name as the face-shape report, so only the remark, which carries the
        // action number, tells them apart.
        StatisticsUploader.getInstance().newBuilder("t000_beauty_report_time")
                .setRemark(String.valueOf(action))
                .upload();
    }

    @Override
    public int getTitleResId() {
        return R.string.jx;
    }

    @Override
    public boolean shouldShowPaywall() {
        // Matches getReportType(), so the unlock check in loadReport and the paywall flag agree.
        return !SubscriptionManager.isUnlocked(9);
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        // Needs the adapter from loadReport. It edits the adapter's own list in place, and
        // repeated calls append the cards again.
        List<BaseCard> items = adapter.getItems();
        items.addAll(RecommendCards.buildGuideCards("6"));
        items.add(new FaceHeaderItem());
        adapter.notifyDataSetChanged();
        trackFlag("f000_competition_report", false);
    }

    @Override
    public int getReportType() {
        return 9;
    }

    private void trackExit(int type) {
        StatisticsUploader.getInstance().newBuilder("t000_fs_report_exit")
                .setEntrance(competitionCode)
                .setTab(String.valueOf(type)).upload();
    }
}
