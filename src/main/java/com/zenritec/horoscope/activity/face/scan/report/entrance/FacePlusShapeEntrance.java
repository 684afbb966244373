/*
 * Shows the aging report full screen by adding a FaceReportTabsView with an aging page to a
 * FrameLayout. The constructor watches two LiveData streams of the activity's FaceMergeViewModel
 * and keeps three flags about the image merge. On enter or resume, handleExit reads these flags:
 * if a merge has started, has not finished and has not reported success while the report is
 * unlocked, it shows a confirm dialog instead of closing at once. openInfoPage logs the report as
 * unlocked and starts the tabs view's animation.
 */
package com.zenritec.horoscope.activity.face.scan.report.entrance;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceMergeViewModel;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.face.report.FaceReportTabsView;
import com.zenritec.horoscope.widget.face.report.aging.AgingReportPage;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FacePlusShapeEntrance extends BaseReportEntrance<FrameLayout, FacePlusShape> {

    /**
     * Obtained with ViewModelProviders.of(activity), so it is the same instance any other code
     * scoped to this activity gets.
     */
    private FaceMergeViewModel viewModel;
    /**
     * Set to true by the success stream and never reset here.
     */
    private boolean successReceived;
    /**
     * Set to true by the first progress update with a non-zero value.
     */
    private boolean progressStarted;
    /**
     * Reflects the most recent non-zero progress update, so it can go back to false.
     */
    private boolean progressFinished;
    private FaceReportTabsView tabsView;

    protected FacePlusShapeEntrance(ReportHost host) {
        super(host);
        viewModel = ViewModelProviders.of(host.getActivity()).get(FaceMergeViewModel.class);
        // Both observers are bound to the activity's lifecycle, so they stop when the activity is
        // destroyed.
        viewModel.getSuccessLiveData().observe(host.getActivity(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Unboxing means a null value would throw here; a false value leaves the flag
                // unchanged.
                if (aBoolean) {
                    successReceived = true;
                }
            }
        });
        viewModel.getProgressLiveData().observe(host.getActivity(), new Observer<FaceMergeViewModel.MergeProgress>() {
            @Override
            public void onChanged(FaceMergeViewModel.MergeProgress mergeProgress) {
                // Updates with value 0 are ignored. For example, value 40 with max 100 sets
                // started to true and finished to false, while any non-zero value with max 101
                // sets finished to true.
                if (mergeProgress.progressValue != 0) {
                    progressStarted = true;
                    progressFinished = mergeProgress.progressMax == 101;
                }
            }
        });
    }

    @Override
    public int getTopSlotId() {
        return 0;
    }

    @Override
    public int getBottomSlotId() {
        return 0;
    }

    @Override
    public void loadReport(FacePlusShape shape, ScanInfo scanInfo, FrameLayout container) {
        tabsView = new FaceReportTabsView(container.getContext());
        tabsView.setupEntrance(new AgingReportPage());
        tabsView.setData(shape);
        container.addView(tabsView);
        // Locked sends "1" and unlocked sends "2", the same mapping trackFlag uses for the
        // paywall.
        if (SubscriptionManager.isUnlocked(18)) {
            trackEvent("f000_age_report", "2");
        } else {
            trackEvent("f000_age_report", "1");
        }
    }

    @Override
    public void onEnter() {
        handleExit();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        handleExit();
    }

    private void showDownloadDialog() {
        AppCompatActivity activity = host.getActivity();
        // The dialog cannot be dismissed by back or by touching outside. Confirm closes the
        // report, while cancel clears any queued next intent and leaves the report open.
        NormalDialog dialog = new NormalDialog.Builder()
                .setContent(activity.getString(R.string.dt))
                .setConfirmText(activity.getString(R.string.pm))
                .setCancelText(activity.getString(R.string.ex))
                .setCancelable(false)
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        host.closeReport();
                    }
                })
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel2(int type) {
                        host.setNextIntent(null);
                    }
                })
                .build();
        // commitAllowingStateLoss keeps the transaction from throwing if the activity's state has
        // already been saved.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "download_tip").commitAllowingStateLoss();
    }

    private void handleExit() {
        // All four must hold. For example, no success, progress 50 of 100, and unlocked gives the
        // dialog; the same merge while locked closes straight away.
        if (!successReceived && progressStarted && !progressFinished && !shouldShowPaywall()) {
            showDownloadDialog();
        } else {
            host.closeReport();
        }
    }

    @Override
    public void trackReportAction(int action) {

    }

    @Override
    public int getTitleResId() {
        // Returns 0 rather than a string resource id.
        return 0;
    }

    @Override
    public boolean shouldShowPaywall() {
        return !SubscriptionManager.isUnlocked(18);
    }

    @Override
    public void openInfoPage(Activity activity, ScanInfo scanInfo) {
        trackEvent("f000_age_report", "2");
        // tabsView is null until loadReport runs, so this call only logs in that case.
        if (tabsView != null) {
            tabsView.startGlideAnimation();
        }
    }

    @Override
    public void exitToMain() {
        // False records the rating interaction whether or not anything was scrolled.
        exitWithInteraction(false, "exit_aging_shutter_report");
    }

    @Override
    public int getReportType() {
        return 18;
    }

    @Override
    public boolean isFullScreen() {
        // The only entrance in these classes that returns true.
        return true;
    }

    private void trackEvent(String event, String extra) {
        StatisticsUploader.getInstance().newBuilder(event)
                .setEntrance(extra)
                .upload();
    }
}
