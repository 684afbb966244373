/*
 * Shows a scan report screen from a face and a ScanInfo passed in the launching intent. An
 * entrance from ReportEntranceFactory supplies the styling, ad slot ids and back or exit
 * behaviour, and ReportFragmentFactory supplies the report fragment. A top banner ad and a
 * full-screen ad come from AdManager's preload cache or arrive later through EventBus events
 * handled here. Every exit goes through leaveReport, which shows the full-screen ad once if one is
 * ready and otherwise finishes and opens the next screen. Time spent resumed is summed and
 * reported in onDestroy, where the EventBus registration from onCreate is also removed.
 */
package com.zenritec.horoscope.activity.face.scan.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.report.entrance.BaseReportEntrance;
import com.zenritec.horoscope.activity.face.scan.report.entrance.ReportEntranceFactory;
import com.zenritec.horoscope.activity.face.scan.report.fragment.ReportBaseFragment;
import com.zenritec.horoscope.activity.face.scan.report.fragment.ReportFragmentFactory;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.CodeBean;
import com.zenritec.horoscope.entity.ad.NameBean;
import com.zenritec.horoscope.entity.ad.SeparatorBean;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.utils.backpress.BackPressHelper;
import com.zenritec.horoscope.utils.backpress.OnBackPressListener;
import com.zenritec.horoscope.widget.ad.AdCustomView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceReportActivity extends BaseActivity implements ReportHost {

    private ScanInfo scanInfo;
    private IFace face;

    private BaseReportEntrance entrance;

    private AdCustomView topAdView;
    private AdModuleInfoBean topAdInfo;
    private int topAdId;

    private AdCustomView fullAdView;
    private AdModuleInfoBean fullAdInfo;
    private boolean fullAdShown = false;
    private int fullAdId;
    private boolean fullAdClicked = false;

    /**
     * Set by onPaySucceed; after that a late top-ad load is ignored in onAdFinished.
     */
    private boolean paid;
    private BackPressHelper backPressHelper;
    /**
     * Set through ReportHost.setNextIntent; when it is null, leaveReport opens MainActivity with 3
     * instead.
     */
    private Intent nextIntent;

    /**
     * Milliseconds summed over each resume-to-pause span, measured from resumeTime2, which holds
     * the last onResume time.
     */
    private long stayDuration;
    private long resumeTime2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        // Registered before loadAds, so an AdLoadedEvent for a slot requested there can reach
        // onAdFinished.
        EventBus.getDefault().register(this);

        readIntentExtras();
        createEntrance();

        // The entrance picks the window style: full screen with a white background (-1 as an ARGB
        // int) on view go, or a tinted status bar otherwise.
        if (entrance.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.go).setBackgroundColor(-1);
        } else {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.z));
        }

        initViews();
        loadAds();

        showReportFragment();
    }

    /**
     * The extra keys here must match those read back in readIntentExtras.
     */
    public static void start(IFace face, ScanInfo scanInfo, Context context) {
        final Intent intent = new Intent(context, FaceReportActivity.class);
        intent.putExtra("intent_key_face_result", face);
        intent.putExtra("intent_key_scan_info", scanInfo);

        context.startActivity(intent);
    }

    private void readIntentExtras() {
        face = getIntent().getParcelableExtra("intent_key_face_result");
        scanInfo = getIntent().getParcelableExtra("intent_key_scan_info");
    }

    private void createEntrance() {
        entrance = ReportEntranceFactory.create(this.scanInfo, this);
    }

    private void initViews() {
        topAdView = findViewById(R.id.gw);
        fullAdView = findViewById(R.id.ad_full);

        backPressHelper = new BackPressHelper(this);
        backPressHelper.setListener(new OnBackPressListener() {
            @Override
            public void onBackPress() {
                entrance.exitToMain();
            }
        });
    }

    private void showReportFragment() {
        // When the activity is recreated, the fragment manager restores the tagged "report"
        // fragment, and this check keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag("report") == null) {
            final ReportBaseFragment fragment = ReportFragmentFactory.create(this.scanInfo, this.face);
            getSupportFragmentManager().beginTransaction()
                .add(R.id.h0, fragment, "report").commitAllowingStateLoss();
        }
    }

    /**
     * A cached top ad is shown at once; otherwise one is requested, but only for a positive slot
     * id. The full ad is never shown here and waits in fullAdInfo until leaveReport.
     */
    private void loadAds() {
        this.topAdId = entrance.getTopSlotId();
        this.fullAdId = entrance.getBottomSlotId();

        this.topAdInfo = AdManager.getInstance().getPreloadCache(topAdId);
        if (this.topAdInfo != null) {
            showTopAd();
        } else if (topAdId > 0){
            AdManager.getInstance().preloadAd(topAdId);
        }

        this.fullAdInfo = AdManager.getInstance().getPreloadCache(fullAdId);
        if (fullAdInfo == null) {
            AdManager.getInstance().preloadAd(fullAdId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdFinished(AdLoadedEvent event) {
        // The top slot is checked first, so if both slot ids were equal the event would go to the
        // banner. Once paid, a top ad that arrives late is dropped.
        if (event.getAdId() == topAdId && !paid) {
            this.topAdInfo = event.getAdInfo();
            showTopAd();
        } else if (event.getAdId() == fullAdId) {
            this.fullAdInfo = event.getAdInfo();
        }
    }

    private void showTopAd() {
        topAdView.setVisibility(View.VISIBLE);
        topAdView.showAd(this.topAdInfo, topAdId);
        // The cache entry for the slot is cleared once the view holds the ad.
        AdManager.getInstance().clearAdCache(topAdId);
        topAdView.displayAd();
    }

    private void showFullAd() {
        fullAdView.setVisibility(View.VISIBLE);
        fullAdView.showAd(this.fullAdInfo, fullAdId);
        AdManager.getInstance().clearAdCache(fullAdId);
        // Set before displayAd so the next leaveReport or back press finishes instead of showing the
        // ad again.
        fullAdShown = true;
        fullAdView.displayAd();
    }

    /**
     * Clicking the top ad hides the banner. Clicking the full ad only records the click and the
     * flag, and onResume later calls leaveReport.
     */
    @Subscribe
    public void onAdClicked(AdClickEvent event) {
        if (event.getAdId() == topAdId) {
            if (this.topAdInfo != null) {
                StatisticsUploader.uploadAdClick(this.topAdInfo);
            }
            topAdView.setVisibility(View.GONE);
        } else if (event.getAdId() == fullAdId) {
            if (this.fullAdInfo != null) {
                StatisticsUploader.uploadAdClick(this.fullAdInfo);
            }

            // close the report once the user returns to this screen
            fullAdClicked = true;
        }
    }

    @Subscribe
    public void onAdClosed(AdCloseEvent event) {
        // When the full ad closes, showFullAd has already set fullAdShown, so leaveReport finishes
        // instead of showing the ad again.
        if (event.getAdId() == topAdId) {
            topAdView.setVisibility(View.GONE);
        } else if (event.getAdId() == fullAdId) {
            leaveReport();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder event) {
        if (topAdView.getVisibility() != View.GONE) {
            topAdView.setVisibility(View.GONE);
        }

        if (topAdInfo != null) {
            topAdInfo = null;
        }
        if (fullAdInfo != null) {
            AdManager.getInstance().clearAdCache(fullAdId);
            fullAdInfo = null;
        }

        paid = true;
        entrance.openInfoPage(this, scanInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryDialogClose(CodeBean event) {
        // Leaves only when the code carried by the event is not a paid status.
        if (!SubscriptionManager.isPaid(event.getCode())) {
            leaveReport();
        }
    }

    @Override
    public void onBackPressed() {
        if (fullAdShown) {
            leaveReport();
        } else {
            entrance.onEnter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTime2 = SystemClock.elapsedRealtime();
        if (fullAdClicked) {
            leaveReport();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        final long now = SystemClock.elapsedRealtime();
        // For example, resuming at 10,000 ms and pausing at 25,000 ms adds 15,000 ms.
        stayDuration += now - resumeTime2;

        // entrance.onPause runs only when the activity is finishing, not on every pause.
        if (isFinishing()) {
            entrance.onPause();
        }
    }

    /**
     * If a full ad is ready and not yet shown, the first call only shows it and returns. The next
     * call, from the ad closing, a back press or the resume after a click, finishes and opens
     * nextIntent or the main screen with 3.
     */
    private void leaveReport() {
        if (this.fullAdInfo != null && !fullAdShown) {
            showFullAd();
        } else {
            finish();

            if (this.nextIntent != null) {
                startActivity(nextIntent);
            } else {
                MainActivity.start(FaceReportActivity.this, 3);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyUser(SeparatorBean separator) {
        // Unlike onPaySucceed, this leaves the slot's AdManager cache entry in place and only
        // stops this screen from showing it.
        if (fullAdInfo != null) {
            // Should not open full ad because of lucky user
            fullAdInfo = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The close event is posted only when the scan status does not map to a paid code.
        if (!SubscriptionManager.isPaid(SubscriptionManager.statusToCode(scanInfo.getStatus()))) {
            sendCloseEvent();
        }

        EventBus.getDefault().unregister(this);

        // Whole seconds, truncated: 15,999 ms reports 15.
        entrance.trackReportAction((int) (stayDuration / 1000));
        backPressHelper.release();
    }

    private void sendCloseEvent() {
        // The event carries the RecommendCards key mapped from this scan's status.
        final NameBean nameBean = new NameBean(RecommendCards.mapIndexToKey(this.scanInfo.getStatus()));
        EventBus.getDefault().post(nameBean);
    }

    @Override
    public void closeReport() {
        leaveReport();
    }

    @Override
    public void setNextIntent(Intent intent) {
        this.nextIntent = intent;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    public BaseReportEntrance getEntrance() {
        return entrance;
    }
}
