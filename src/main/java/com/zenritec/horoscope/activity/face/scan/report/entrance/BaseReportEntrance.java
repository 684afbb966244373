/*
 * Defines the shared contract for one kind of face-scan report, where T is the container view the
 * report fills and R the result model passed to loadReport. Subclasses supply slot ids, title,
 * paywall rule, report type and the loading itself. The base keeps the ReportHost and gives them
 * navigation helpers that queue the next intent with setNextIntent before calling closeReport. Two
 * flags hold shared state: delayElapsed is set by startDelayTimer one second after it starts, and
 * scrolledToEnd is set by the listener from observeScrollEnd and read by exitWithInteraction.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.utils.RxUtils;
import com.zenritec.horoscope.widget.CustomRecyclerView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseReportEntrance<T extends ViewGroup, R extends IFace> {

    /**
     * Every navigation helper below goes through this host, so subclasses use it for both the next
     * intent and closing.
     */
    protected ReportHost host;
    /**
     * Package-private; it stays false until a scroll-to-end callback from observeScrollEnd's
     * listener arrives.
     */
    boolean scrolledToEnd;
    /**
     * Stays false until the timer started by startDelayTimer emits.
     */
    protected boolean delayElapsed;

    protected BaseReportEntrance(ReportHost host) {
        this.host = host;
    }

    public abstract int getTopSlotId();

    public abstract int getBottomSlotId();

    public abstract void loadReport(R shape, ScanInfo scanInfo, T container);

    public abstract void onPause();

    public abstract void trackReportAction(int action);

    public abstract int getTitleResId();

    public abstract boolean shouldShowPaywall();

    public abstract void openInfoPage(Activity activity, ScanInfo scanInfo);

    public abstract int getReportType();

    /**
     * By default, entering and resuming just close the report with no next intent queued.
     */
    public void onEnter() {
        host.closeReport();
    }

    public void onResume() {
        host.closeReport();
    }

    /**
     * Default true; subclasses that do not need a refresh override it to return false.
     */
    public boolean needsRefresh() {
        return true;
    }

    public void exitToMain() {
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Queues the main screen only when the feature is locked and does not close the report;
     * callers call closeReport themselves afterwards.
     */
    void openMainIfLocked(int featureId) {
        if (!SubscriptionManager.isUnlocked(featureId)) {
            host.setNextIntent(MainActivity.createStartIntent(host.getActivity(), 3));
        }
    }

    /**
     * The intent is set before closing so the host has it when the close happens.
     */
    void openMainAndClose() {
        host.setNextIntent(MainActivity.createStartIntent(host.getActivity(), 3));
        host.closeReport();
    }

    void openRetake(ScanInfo taskInfo) {
        host.setNextIntent(FaceTakePhotoActivity.createLaunchIntent(host.getActivity(), taskInfo));
        host.closeReport();
    }

    protected void startDelayTimer() {
        // Emits once after 1000 ms; observing on the main thread means delayElapsed is written on
        // the UI thread, and the subscriber unsubscribes after its first value.
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxUtils.SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long value) {
                        delayElapsed = true;
                        unsubscribe();
                    }
                });
    }

    public ReportHost getHost() {
        return host;
    }

    protected void trackFlag(String event, boolean shouldShowPaywall) {
        // Maps the paywall flag to the entrance field, for example true gives "1" and false gives
        // "2".
        StatisticsUploader.getInstance().newBuilder(event).setEntrance(shouldShowPaywall ? "1" : "2").upload();
    }

    void observeScrollEnd(RecyclerView rv) {
        // Only a CustomRecyclerView can report reaching the end; for any other RecyclerView the
        // flag stays false.
        if (rv instanceof CustomRecyclerView) {
            ((CustomRecyclerView) rv).setOnScrollToEndListener(new CustomRecyclerView.OnScrollToEndListener() {
                @Override
                public void onScrollToEnd() {
                    scrolledToEnd = true;
                }
            });
        }
    }

    void exitWithInteraction(boolean requireScroll, String interaction) {
        // With requireScroll false the interaction is always recorded; with true it is recorded
        // only after scrolledToEnd was set.
        if (!requireScroll || scrolledToEnd) {
            RateDialogHelper.onUserInteraction(interaction);
        }
    }
}
