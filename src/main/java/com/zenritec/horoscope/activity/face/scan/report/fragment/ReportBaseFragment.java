/*
 * Common base for the face and palm report pages. onCreateView inflates the subclass layout, takes
 * the report presenter from whichever report activity hosts it, and lets the subclass build its
 * views. It then adds a paywall overlay when the presenter asks for one. It also adds up how long
 * the page is visible, so subclasses can report view time from getElapsedMillis.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.report.entrance.BaseReportEntrance;
import com.zenritec.horoscope.activity.palm.scan.ScanInfoActivity;
import com.zenritec.horoscope.engine.stats.PaywallOverlay;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class ReportBaseFragment extends TimedFragment {

    protected View rootView;

    protected TitleLayout titleLayout;

    private PaywallOverlay animationHelper;
    protected BaseReportEntrance presenter;

    protected abstract void setupViews();
    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);

        FragmentActivity activity = getActivity();
        // The presenter has to be set before setupViews, because subclasses call it there; for any
        // other host activity it is not assigned here.
        if (activity instanceof FaceReportActivity) {
            presenter = ((FaceReportActivity) activity).getEntrance();
        } else if (activity instanceof ScanInfoActivity) {
            presenter = ((ScanInfoActivity) activity).getReportEntrance();
        }

        setupViews();
        initAnimationHelper();

        return rootView;
    }

    private void initAnimationHelper() {
        // Runs after setupViews. The overlay is attached inside the inflated layout, and premium
        // access is reported with the same report type.
        if (presenter.shouldShowPaywall()) {
            animationHelper = new PaywallOverlay();
            animationHelper.showOverlay(rootView.findViewById(R.id.g_), getContext(), presenter.getReportType());
            animationHelper.reportPremiumAccess(presenter.getReportType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationHelper != null)
            animationHelper.unregisterEvents();
    }

    /**
     * -1 means the page has not become visible yet, so no time accrues before then.
     */
    private long resumeTimeMillis = -1;
    private long accumulatedMillis;

    @Override
    protected void onVisible() {
        super.onVisible();
        resumeTimeMillis = SystemClock.uptimeMillis();
    }

    /**
     * Visible time is summed over visible stretches. Shown at 1000 ms and paused at 4000 ms, then
     * resumed at 10000 ms and hidden at 12000 ms, the total is 5000 ms.
     */
    @Override
    protected void onHidden() {
        super.onHidden();
        if (resumeTimeMillis >= 0) {
            accumulatedMillis += (SystemClock.uptimeMillis() - resumeTimeMillis);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            resumeTimeMillis = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser() && resumeTimeMillis >= 0) {
            accumulatedMillis += (SystemClock.uptimeMillis() - resumeTimeMillis);
        }
    }

    protected long getElapsedMillis() {
        return accumulatedMillis;
    }

}
