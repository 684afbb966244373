/*
 * Runs the photo face-scan screen: onCreate reads a ScanInfo from the intent, lets EntranceFactory
 * pick an entrance and finishes early if there is no ScanInfo or its bitmaps fail to load. The
 * entrance drives most choices, while the FaceScanViewModel's face and result LiveData feed the
 * flow. The progress stage and the ad slide-in each wait for both the end of the scan animation
 * and a face, which may arrive in either order. The report opens from the face itself, after the
 * animation, or when the analyzing progress ends or is confirmed. EventBus events close the
 * screen, supply ad info or inject results.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.scan_photo.entrance.EntranceFactory;
import com.zenritec.horoscope.activity.face.scan.scan_photo.entrance.FaceScanEntrance;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceScanLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.ad.AdManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.ReportFinishedEvent;
import com.zenritec.horoscope.entity.adevent.AdClickEvent;
import com.zenritec.horoscope.entity.adevent.AdCloseEvent;
import com.zenritec.horoscope.entity.adevent.AdLoadedEvent;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.widget.AdAnalyzingProgress;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.ScrollNumView;
import com.zenritec.horoscope.widget.TitleLayout;
import com.zenritec.horoscope.widget.ad.AdCustomView;
import com.zenritec.horoscope.widget.face.FaceScanner;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacePhotoScanActivity extends BaseActivity {
    /**
     * start uses the same literal, and the two must stay equal for hasValidScanInfo to find the
     * ScanInfo.
     */
    private static final String INTENT_KEY_SCAN_INFO = "intent_key_scan_info";

    public static void start(Activity activity, ScanInfo info) {
        Intent intent = new Intent(activity, FacePhotoScanActivity.class);
        intent.putExtra("intent_key_scan_info", info);
        activity.startActivity(intent);
    }

    private ScanInfo scanInfo;

    /**
     * Chosen once from scanInfo; it decides the views, the ad slot, the hint texts and how and
     * when the report opens.
     */
    private FaceScanEntrance entrance;

    //region view
    private AdCustomView adView;
    private ViewGroup adContainer;
    private TextView progressText;
    private ImageView faceImage;
    private FrameLayout scanContainer;
    private FaceScanner scanView;
    private ScrollNumView scrollNum;
    //endregion

    //region data
    private FaceScanViewModel viewModel;
    private MutableLiveData<IFace> faceLiveData;
    private MutableLiveData<CodeMessage> resultLiveData;

    /**
     * Last non-null face from the observer; together with scanAnimationDone it gates both
     * maybeShowReport and showAdIfReady.
     */
    private IFace face;
    /**
     * Taken from entrance.getFaceCount; a value of 0 or less skips ad loading, and ad events for
     * any other slot are ignored.
     */
    private int adSlot;
    /**
     * Comes from the preload cache or, later, from an AdLoadedEvent for this slot.
     */
    private AdModuleInfoBean adModuleInfo;
    private boolean adPending;
    /**
     * Set by the scan listener, never reset here.
     */
    private boolean scanAnimationDone = false;
    /**
     * True once the progress stage is shown; onBackPressed uses it to choose between
     * entrance.onLoadingBack and stopping the dots.
     */
    private boolean scanFinished;
    /**
     * Lets progressListener open the report automatically only while the screen is in the
     * foreground.
     */
    private boolean resumed;
    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a9);

        // Hide status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registered before the early finish below, so the unconditional unregister in onDestroy
        // matches on both paths.
        EventBus.getDefault().register(this);

        if (!hasValidScanInfo()) {
            finish();
            return;
        }

        bindViewModel();
        findViews();
        loadAdIfNeeded();
        startScan();
    }

    /**
     * Besides checking, this creates the entrance, which every later step in onCreate relies on.
     */
    private boolean hasValidScanInfo() {
        scanInfo = getIntent().getParcelableExtra(INTENT_KEY_SCAN_INFO);
        if (scanInfo == null) {
            return false;
        }
        createEntrance();
        // A failed bitmap load counts as invalid, and onCreate then finishes without binding
        // views.
        return entrance.loadBitmaps();
    }

    private void createEntrance() {
        entrance = EntranceFactory.createEntrance(scanInfo);
        // The entrance subscribes to the bus only when isEndAnimated; onDestroy applies the same
        // test before unregistering it.
        if (entrance.isEndAnimated()) {
            EventBus.getDefault().register(entrance);
        }
    }

    private void bindViewModel() {
        viewModel = ViewModelProviders.of(this).get(FaceScanViewModel.class);
        resultLiveData = viewModel.getResultLiveData();
        faceLiveData = viewModel.getFaceLiveData();
        // Observing with this activity as owner ties delivery to its lifecycle.
        faceLiveData.observe(this, faceObserver);
        resultLiveData.observe(this, resultObserver);
    }

    private void findViews() {
        adView = findViewById(R.id.gw);
        adContainer = findViewById(R.id.ad_layout);
        faceImage = findViewById(R.id.gv);
        progressText = findViewById(R.id.gy);
        // The progress view lives inside the ad container, and its listener is what opens the
        // report after analysis.
        AdAnalyzingProgress adProgress = adContainer.findViewById(R.id.ad_progress);
        adProgress.setAnalyzingListener(progressListener);

        applyProgressText(adProgress);
        applyEntranceImage();
        setupScanView();
        initScrollNum();

        ((TitleLayout) findViewById(R.id.fl)).setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
    }

    private void initScrollNum() {
        scrollNum = findViewById(R.id.gt);
        // The rolling number starts only for entrances that skip the check; stopDotAnimation stops
        // it either way.
        if (entrance.shouldSkipCheck()) {
            scrollNum.start();
        }
    }

    private void applyProgressText(AdAnalyzingProgress adProgress) {
        adProgress.setProgressTextResource(entrance.getArrayRes());
    }

    private void applyEntranceImage() {
        faceImage.setImageResource(entrance.getIconRes());
    }

    private void setupScanView() {
        scanContainer = findViewById(R.id.gu);
        scanView = entrance.createView(this);
        scanContainer.addView(scanView.getView());
        scanView.setOnScanListener(new FaceScanner.ScanListener() {
            @Override
            public void onScanCompleted() {
                // The flag is set before the two checks because both read it; entrances that
                // require upload also open the report here.
                scanAnimationDone = true;
                maybeShowReport();
                showAdIfReady();
                if (entrance.isUploadRequired()) {
                    openReport();
                }
            }
        });
    }

    private void loadAdIfNeeded() {
        // If nothing is cached, a preload is started and the result arrives through onAdFinished.
        adSlot = entrance.getFaceCount();
        if (adSlot > 0) {
            adModuleInfo = AdManager.getInstance().getPreloadCache(adSlot);
            if (adModuleInfo == null) {
                AdManager.getInstance().preloadAd(adSlot);
            }
        }
    }

    private void startScan() {
        // The image is submitted to the view model before the scanner is shown, then the hint dots
        // start and the entrance is told the request began.
        showScanView();
        startDotsIfNeeded();
        entrance.onStartRequest();
    }

    private void showScanView() {
        entrance.submitImage(viewModel, scanInfo);
        scanContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Indexed by the animator value modulo 4: values 0 to 4 give the blank, one-dot, two-dot and
     * three-dot frames, and 4 wraps to the blank frame.
     */
    private String[] dotFrames = {
            "     ",
            ".    ",
            ". .  ",
            ". . ."
    };
    private ValueAnimator dotAnimator;

    private Observer<IFace> faceObserver = new Observer<IFace>() {
        @Override
        public void onChanged(IFace face) {
            // A face the entrance rejects only stops the scan animation; an accepted one is stored
            // and drawn.
            if (!entrance.checkFace(face, FacePhotoScanActivity.this)) {
                scanView.stopScan();
            } else {
                showFace(face);
                // Entrances with a progress stage or an upload wait for the scan animation; the
                // rest open the report at once.
                if (entrance.shouldShowProgress() || entrance.isUploadRequired()) {
                    maybeShowReport();
                    showAdIfReady();
                } else {
                    openReport();
                }
            }
        }
    };

    private void showFace(IFace data) {
        // A null face leaves any earlier face in place.
        if (data != null) {
            face = data;
            scanView.setData(entrance.getPointInfo(face));
        }
    }

    private Observer<CodeMessage> resultObserver = new Observer<CodeMessage>() {
        @Override
        public void onChanged(CodeMessage message) {
            if (message != null) {
                // Only code 200 counts as success; any other code goes to handleScanResult and
                // stops the scan animation.
                if (message.getCode() == 200) {
                    StatisticsUploader.getInstance().newBuilder("t000_facesuc_scan").upload();
                } else {
                    handleScanResult(message);
                    scanView.stopScan();
                }
            }
            // Hides the hint that startDotsIfNeeded showed under the same condition.
            if (entrance.shouldOpenReport()) {
                progressText.setVisibility(View.GONE);
            }
            if (message != null) {
                entrance.onResponse(message.getCode());
            }
            // The dots stop on every emission, even a null message.
            stopDotAnimation();
        }
    };

    private void handleScanResult(CodeMessage message) {
        // -2 and -1 both mean a network error, 2 a used-up quota and 3 no face; other codes raise
        // no dialog.
        switch (message.getCode()) {
            case -2:
            case -1:
                showNetworkError(message);
                break;
            case 2:
                showNoQuotaDialog();
                break;
            case 3:
                finishWithEntrance();
                return;
        }
    }

    private void showNetworkError(CodeMessage message) {
        NormalDialog dialog = (new NormalDialog.Builder())
                .setTitle(getString(R.string.kh))
                .setContent(getString(R.string.ko))
                .setConfirmText(getString(R.string.k9))
                .setCancelText(getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        // Cancel opens the main screen at page 3 without finishing this screen.
                        MainActivity.start(FacePhotoScanActivity.this, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Retry restarts the scan animation and submits the image again through
                        // startScan.
                        scanView.startScan();
                        startScan();
                    }
                }).build();
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(dialog, "network_error")
                .commitAllowingStateLoss();

        entrance.onNetError(message);
    }

    private void showNoQuotaDialog() {
        NormalDialog dialog = (new NormalDialog.Builder())
                .setTitle(getString(R.string.kh))
                .setContent(getString(R.string.kp))
                .setConfirmText(getString(R.string.pm))
                .setCancelText(getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(FacePhotoScanActivity.this, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Both buttons lead to the main screen at page 3.
                        MainActivity.start(FacePhotoScanActivity.this, 3);
                    }
                }).build();
        getSupportFragmentManager().beginTransaction()
                .add(dialog, "no_quota")
                .commitAllowingStateLoss();

        entrance.onQuotaExceeded();
    }

    private void finishWithEntrance() {
        entrance.showNotFaceDialog(this);
    }

    private void startDotsIfNeeded() {
        if (entrance.shouldOpenReport()) {
            progressText.setVisibility(View.VISIBLE);
            startDotAnimation();
        }
    }

    private void startDotAnimation() {
        // Built once and reused; stopDotAnimation clears it so the next start builds a fresh one.
        if (dotAnimator == null) {
            dotAnimator = ValueAnimator.ofInt(0, 4)
                    .setDuration(1000);
            dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // The entrance hint string is used as a format with the current dot frame as
                    // its argument.
                    progressText.setText(
                            String.format(
                                    getResources().getString(entrance.getHintRes()),
                                    dotFrames[value % dotFrames.length]
                            )
                    );
                }
            });
        }
        dotAnimator.start();
    }

    private void maybeShowReport() {
        // Called from both the face observer and the scan listener, so whichever arrives last
        // triggers the switch.
        if (scanAnimationDone && face != null) {
            if (entrance.shouldShowProgress()) {
                entrance.onEnter();
                adContainer.setVisibility(View.VISIBLE);
                scanContainer.setVisibility(View.GONE);
                scanFinished = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // During the progress stage the entrance handles back; before it, only the dots are
        // stopped.
        if (scanFinished) {
            entrance.onLoadingBack();
        } else {
            stopDotAnimation();
        }
        // Detaching both observers keeps a late face or result from acting after the camera is
        // launched again.
        FaceScanLauncher.getInstance().launchCamera(this);
        faceLiveData.removeObserver(faceObserver);
        resultLiveData.removeObserver(resultObserver);
    }

    private void stopDotAnimation() {
        // The rolling number stops on every call, while the animator is cancelled and cleared only
        // while running.
        scrollNum.stop();
        if (dotAnimator != null) {
            if (dotAnimator.isRunning()) {
                dotAnimator.cancel();
                dotAnimator = null;
            }
        }
    }

    private void showAdIfReady() {
        // Called from the face observer, the scan listener and the ad-loaded event; only the call
        // that finds all three ready shows the ad.
        if (adModuleInfo != null && face != null && scanAnimationDone) {
            // adPending makes the slide-in run once, and the layout listener removes itself then.
            adPending = true;
            adView.showAd(adModuleInfo, adSlot);
            faceImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (adPending) {
                        adPending = false;
                        faceImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // With a width of 300, the face image moves to -300 while the ad starts at
                        // 300 and slides to 0, both over 500 ms.
                        int width = faceImage.getWidth();
                        ViewCompat.animate(faceImage)
                                .translationX(-width)
                                .setDuration(500)
                                .start();
                        adView.setTranslationX(width);
                        ViewCompat.animate(adView)
                                .translationX(0)
                                .setDuration(500)
                                .start();
                        adView.displayAd();
                        // The cached ad for this slot is dropped once displayed, so it is not
                        // shown again.
                        AdManager.getInstance().clearAdCache(adSlot);
                    }
                }
            });
        }
    }

    private void openReport() {
        entrance.openReport(face, scanInfo, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportFinished(ReportFinishedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdFinished(AdLoadedEvent event) {
        // Fills in ad info that was missing at creation, then retries the show.
        if (event.getSlot() == adSlot) {
            adModuleInfo = event.getAdInfo();
            showAdIfReady();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClicked(AdClickEvent event) {
        if (event.getSlot() == adSlot && adModuleInfo != null) {
            StatisticsUploader.reportAdClick(adModuleInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseClicked(AdCloseEvent event) {
        adContainer.setVisibility(View.GONE);
    }

    /**
     * A CodeMessage posted on the bus goes through the same result observer as a view model
     * result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetBabyInfoReaultState(CodeMessage event) {
        resultLiveData.setValue(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only an entrance that was registered in createEntrance is unregistered, and isRegistered
        // is checked first.
        if (entrance != null && entrance.isEndAnimated()) {
            if (EventBus.getDefault().isRegistered(entrance)) {
                EventBus.getDefault().unregister(entrance);
            }
        }
    }

    private AdAnalyzingProgress.AnalyzingListener progressListener = new AdAnalyzingProgress.AnalyzingListener() {
        // Records that the progress ended, so a confirm before that does nothing.
        private boolean finished;

        @Override
        public void onFinish() {
            finished = true;
            // Opens automatically only when the entrance asks for it and the screen is resumed;
            // otherwise onConfirm opens the report later.
            if (entrance.shouldFinishAfterReport()) {
                if (resumed) {
                    openReport();
                    entrance.onLeave();
                }
            }
        }

        @Override
        public void onConfirm() {
            if (finished) {
                openReport();
                entrance.onLeave();
            }
        }
    };

}
