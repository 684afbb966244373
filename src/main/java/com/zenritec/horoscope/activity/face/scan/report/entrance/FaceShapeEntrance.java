/*
 * Shows the face-shape report as a card list in a RecyclerView, built from the first detected
 * face's age, expression and beauty. Unlike the other list reports, the guide cards with code "9"
 * and the header are always added, shouldShowPaywall always returns false and the report type is
 * 999. Exits are logged under the entrance code "2" in the same pattern as the competition report:
 * 1 for primary, 2 for retake, 3 for enter or resume, 4 for pause.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceAttributesItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceShapeEntrance extends BaseReportEntrance<RecyclerView, FaceShape> {

    private FaceReportAdapter adapter;
    /**
     * "2" separates this report's shared fs events from the competition report, which uses "3".
     */
    private String faceShapeCode = String.valueOf(2);

    protected FaceShapeEntrance(ReportHost host) {
        super(host);
    }

    @Override
    public int getTopSlotId() {
        return -1;
    }

    @Override
    public int getBottomSlotId() {
        return 4135;
    }

    @Override
    public void loadReport(FaceShape faceShape, ScanInfo scanInfo, RecyclerView rv) {
        List<BaseCard> items = new ArrayList<>();

        // 属性
        FaceInfo faceInfo = faceShape.getFaceShape().getFaces().get(0);
        // Only the first face is read; an empty faces list throws IndexOutOfBoundsException.
        items.add(new FaceAttributesItem(faceInfo.getAge(), faceInfo.getExpression(), faceInfo.getBeauty()));

        // No subscription check: the guide cards and header are added on every load.
        items.addAll(RecommendCards.buildGuideCards("9"));
        items.add(new FaceHeaderItem());

        adapter = new FaceReportAdapter();
        adapter.setItems(items);
        rv.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                trackExit(1);
                openMainAndClose();
            }

            @Override
            public void onSecondaryClick() {
                trackExit(2);
                // scanInfo is passed to the retake intent with its status unchanged.
                openRetake(scanInfo);
            }
        });

        // Only the face-shape event is sent; there is no trackFlag call because this report has no
        // paywall.
        StatisticsUploader.getInstance().newBuilder("f000_fs_report")
                .setEntrance(faceShapeCode).upload();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Logged after the base method has already asked the host to close.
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
        StatisticsUploader.getInstance().newBuilder("t000_beauty_report_time")
                .setRemark(String.valueOf(action))
                .upload();
    }

    @Override
    public int getTitleResId() {
        return R.string.jw;
    }

    @Override
    public boolean shouldShowPaywall() {
        return false;
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        // Only refreshes, because the guide cards are already in the list from loadReport; it
        // needs the adapter created there.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getReportType() {
        return 999;
    }

    private void trackExit(int type) {
        StatisticsUploader.getInstance().newBuilder("t000_fs_report_exit")
                .setEntrance(faceShapeCode)
                .setTab(String.valueOf(type)).upload();
    }
}
