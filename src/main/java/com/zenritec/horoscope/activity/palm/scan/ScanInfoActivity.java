/*
 * Hosts the palm-scan information step and then, once a scan succeeds, its report. onCreate titles
 * the screen from the scan mode carried in the launching intent, builds a PersonScannerEntrance,
 * and then runs setupData. setupData gets a PalmScanViewModel, observes its scan-result LiveData
 * and checks the subscription. Without the purchase a paywall overlay is shown; with it the info
 * fragment is added. startScan hands input to the view model, and a result carrying data swaps in
 * PalmReportFragment2; anything else shows a failure toast. A payment event on EventBus repeats
 * the purchase check, so the register in onCreate must stay paired with the unregister in
 * onDestroy.
 */
package com.zenritec.horoscope.activity.palm.scan;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.activity.face.scan.report.entrance.BaseReportEntrance;
import com.zenritec.horoscope.activity.face.scan.report.entrance.PersonScannerEntrance;
import com.zenritec.horoscope.activity.face.scan.report.fragment.PalmReportFragment2;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.palm.scan.mode.ScanModes;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.PaywallOverlay;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.PalmScanViewModel;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.ScanItemBase;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanInfoActivity extends BaseActivity implements ReportHost {

    /**
     * These tags both add the fragments and find them again after recreation, so they must stay
     * distinct and unchanged.
     */
    private static final String FRAGMENT_TAG_SCAN_INFO   = "ScanInfoFragment";
    private static final String FRAGMENT_TAG_SCAN_RESULT = "ScanResultFragment";

    private TitleLayout          titleLayout;
    private PalmScanViewModel    viewModel;
    private PalmScanInfoFragment scanInfoFragment;
    private BaseReportEntrance   reportEntrance;
    /**
     * Set through the ReportHost callback setNextIntent; when it is still null, finishWithResult
     * falls back to opening MainActivity.
     */
    private Intent               nextIntent;

    /**
     * The scan mode travels as an intent extra written by ScanModes and is read back by
     * getScanType on every call.
     */
    public static void start(Context context, int scanMode) {
        context.startActivity(ScanModes.putScanMode(new Intent(context, ScanInfoActivity.class), scanMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        StatusBarUtils.setup(this);

        EventBus.getDefault().register(this);

        titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setTitle(ScanModes.getScanModeTitle(getScanType()));
        titleLayout.setOnTitleClickListener(leftClickListener);

        initReportEntrance();

        setupData(savedInstanceState);
    }

    private void initReportEntrance() {
        reportEntrance = new PersonScannerEntrance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The entrance is told about the pause only when the activity is really finishing, not on
        // a temporary pause such as another screen covering it.
        if (isFinishing()) {
            if (reportEntrance != null) {
                reportEntrance.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void addScanInfoFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The three checks stop a second info fragment being added: one restored by the framework,
        // one already created here, or a state where the report has already replaced it.
        if (fm.findFragmentByTag(FRAGMENT_TAG_SCAN_INFO) == null
                && scanInfoFragment == null
                && fm.findFragmentByTag(FRAGMENT_TAG_SCAN_RESULT) == null) {
            scanInfoFragment = new PalmScanInfoFragment();
            // Allowing state loss lets this run after onSaveInstanceState, for example from the
            // payment event, without throwing; the transaction may then be dropped on restore.
            fm.beginTransaction().add(R.id.hv, scanInfoFragment, FRAGMENT_TAG_SCAN_INFO).commitAllowingStateLoss();
        }
    }

    private void setupData(Bundle savedInstanceState) {
        // After recreation the framework re-adds fragments itself, so the field is re-pointed at
        // the restored one; this lets addScanInfoFragment see it and the observer clear its
        // loading state.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                scanInfoFragment = (PalmScanInfoFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_SCAN_INFO);
            }
        }

        viewModel = ViewModelProviders.of(this).get(PalmScanViewModel.class);
        // The LiveData lives in the view model, so a recreated activity re-observes it and
        // receives the latest result again.
        viewModel.getScanResult().observe(this, new Observer<ScanItemBase>() {
            @Override
            public void onChanged(ScanItemBase item) {
                // A null item and an item whose result is null are both treated as a failed
                // upload.
                if (item != null && item.getResult() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.hv, PalmReportFragment2.newInstance(false, getScanType()), FRAGMENT_TAG_SCAN_RESULT)
                            .commitAllowingStateLoss();
                } else {
                    // The visibility check skips the loading reset when the fragment is not on
                    // screen, such as after the report has replaced it.
                    if (scanInfoFragment != null && scanInfoFragment.isVisible()) {
                        scanInfoFragment.setLoading(false);
                    }

                    showUploadFailure();
                }
            }
        });

        // The purchase check runs last, so the fragment reference is already restored before
        // addScanInfoFragment tests it.
        checkPurchaseState();
    }

    private void checkPurchaseState() {
        // The same product id 19 goes to the paywall overlay, so a purchase made there comes back
        // through onPaySucceed to this check.
        if (SubscriptionManager.isPurchased(19)) {
            findViewById(R.id.ga).setVisibility(View.GONE);
            addScanInfoFragment();
        } else {
            PaywallOverlay paywallOverlay = new PaywallOverlay();
            paywallOverlay.showOverlay(findViewById(R.id.g_), this, 19);
            StatisticsUploader.getInstance().newBuilder("f000_palm_report")
                    .setValue("1")
                    .upload();
        }
    }

    private void showUploadFailure() {
        ToastUtils.makeEventToast(this, getString(R.string.le), false);
        StatisticsUploader.getInstance().newBuilder("f000_information_upload_fail")
                .setLabel("10")
                .upload();
        StatisticsUploader.getInstance().newBuilder("f000_palmscanner_error").upload();
    }

    /**
     * The scan mode is taken from the intent, not from scanInfo; the outcome arrives later through
     * the observer set up in setupData.
     */
    public void startScan(ScanInfo scanInfo) {
        viewModel.startScan(scanInfo, ScanModes.getScanMode(getIntent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder event) {
        checkPurchaseState();
    }

    private TitleLayout.TitleClickListener leftClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View v) {
            if (reportEntrance != null) {
                reportEntrance.onResume();
            }
        }
    };

    int getScanType() {
        return ScanModes.getScanMode(getIntent());
    }

    /**
     * Uses the intent supplied through setNextIntent if there is one, otherwise opens MainActivity
     * with argument 3.
     */
    private void finishWithResult() {
        finish();
        if (nextIntent != null) {
            startActivity(nextIntent);
        } else {
            MainActivity.start(this, 3);
        }
    }

    @Override
    public void onBackPressed() {
        // initReportEntrance always sets the field in onCreate and nothing here clears it, so back
        // normally goes to the entrance's onEnter; closing happens through closeReport.
        if (reportEntrance != null) {
            reportEntrance.onEnter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeReport() {
        finishWithResult();
    }

    @Override
    public void setNextIntent(Intent intent) {
        nextIntent = intent;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    public BaseReportEntrance getReportEntrance() {
        return reportEntrance;
    }

}
