/*
 * Shows the type 5 face report in a RecyclerView. loadReport puts a FaceScanItem holding the scan
 * info and result first, then a FaceHeaderItem. It also wires the actions: the primary one opens
 * the main screen and closes, and the secondary one retakes with the same scan info. Whether the
 * paywall applies comes from SubscriptionManager for the report type, and after payment
 * openInfoPage rebinds the list. Entering and resuming both run openMainIfLocked with type 5 and
 * then close the report through the host.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zenritec.horoscope.activity.face.scan.report.FaceReportAdapter;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceHeaderItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;
import com.zenritec.horoscope.entity.model.horoscope.face.FortuneTellerResult;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;

import java.util.ArrayList;
import java.util.List;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Face decoder report, type 5: the four predictions as one summary card, then the actions card.
 */
public class DecodeEntrance extends BaseReportEntrance<RecyclerView, FortuneTellerResult> {

    /**
     * Set in loadReport; openInfoPage needs loadReport to have run first.
     */
    private FaceReportAdapter adapter;

    protected DecodeEntrance(ReportHost host) {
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
    public void loadReport(FortuneTellerResult result, ScanInfo scanInfo, RecyclerView rv) {
        FaceScanItem item = new FaceScanItem();
        item.setScanInfo(scanInfo);
        item.setShapeResult(result);
        item.setCategory(32);
        // Position 0 is the summary card and position 1 the item after it, in the order they are
        // added.
        List<BaseCard> items = new ArrayList<>();
        items.add(item);
        items.add(new FaceHeaderItem());

        adapter = new FaceReportAdapter();
        adapter.setItems(items);
        rv.setAdapter(adapter);
        adapter.setBannerListener(new FaceActionsHolder.OnFaceActionListener() {
            @Override
            public void onPrimaryClick() {
                openMainAndClose();
            }

            @Override
            public void onSecondaryClick() {
                openRetake(scanInfo);
            }
        });
        // Sends the event name together with the paywall flag as it stands at load time.
        trackFlag("f000_decode_report", shouldShowPaywall());
        startDelayTimer();
    }

    @Override
    public void onEnter() {
        openMainIfLocked(5);
        host.closeReport();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Resuming repeats the enter step, so the lock check runs again after returning from
        // another screen.
        onEnter();
    }

    @Override
    public void trackReportAction(int action) {
        // The action code travels as the remark text; for example action 3 becomes "3".
        StatisticsUploader.getInstance().newBuilder("t000_decode_report")
                .setRemark(String.valueOf(action))
                .upload();
    }

    @Override
    public int getTitleResId() {
        return R.string.i_;
    }

    @Override
    public boolean shouldShowPaywall() {
        // Uses getReportType rather than a literal, so the paywall check and the reported type
        // stay the same.
        return !SubscriptionManager.isUnlocked(getReportType());
    }

    /**
     * After payment the summary card is bound again, now unlocked.
     */
    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getReportType() {
        return 5;
    }
}
