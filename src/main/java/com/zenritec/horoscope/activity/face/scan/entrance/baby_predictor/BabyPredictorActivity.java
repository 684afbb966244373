/*
 * Lets the user pick a gender and a race, then sends a saved merge photo with those choices to
 * FaceScanViewModel and opens FaceReportActivity with the merged face result. The race comes from
 * RaceDialogFragment and the gender from a radio group; both become fields of a new ScanInfo when
 * the analysis starts. The result observer caches the decoded image bitmap before the report
 * opens, and the error observer reports failures. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy, meanwhile receiving an event that hides the paywall area and one
 * that finishes it. Back and the title's left button open MainActivity instead of simply
 * finishing.
 */
package com.zenritec.horoscope.activity.face.scan.entrance.baby_predictor;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.BitmapCache;
import com.zenritec.horoscope.engine.stats.PaywallOverlay;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.FinishEvent;
import com.zenritec.horoscope.entity.ad.NameBean;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusResult;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.LoadingView2;
import com.zenritec.horoscope.widget.TitleLayout;
import com.zenritec.horoscope.widget.face.report.FaceHeaderView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyPredictorActivity extends BaseActivity implements View.OnClickListener {

    private TextView startButton;
    private TextView raceView;
    private RadioGroup genderGroup;
    private TextView labelView;
    /**
     * Holds the text of the checked radio button, which getGenderCode compares against three
     * resource strings.
     */
    private String selectedGender;
    /**
     * Null until the race dialog reports a choice; while null, startAnalysis refuses to run and
     * the start button stays unselected.
     */
    private HoroscopeTreeNode selectedRace;
    private FaceScanViewModel viewModel;
    private MutableLiveData<IFace> faceLiveData;
    private MutableLiveData<CodeMessage> statusLiveData;
    private LoadingView2 loadingDialog;
    /**
     * Set when back dismisses the loading dialog and cleared when a new analysis starts; while
     * true the face observer drops results.
     */
    private boolean cancelled;
    /**
     * Only created when the paywall is shown, so it can still be null in onDestroy.
     */
    private PaywallOverlay adHelper;
    private ViewGroup paidContainer;
    private ViewGroup adContainer;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, BabyPredictorActivity.class);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        StatusBarUtils.applyStatusBarStyle(this);
        // Matched by the unregister in onDestroy; until then onPaid and onFinish receive events on
        // the main thread.
        EventBus.getDefault()
                .register(this);
        initViews();
        observeViewModel();
        StatisticsUploader.getInstance().newBuilder("f000_baby_upload").report();
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this)
                .get(FaceScanViewModel.class);
        statusLiveData = viewModel.getResultLiveData();
        faceLiveData = viewModel.getFaceLiveData();

        faceLiveData.observe(this, new Observer<IFace>() {
            @Override
            public void onChanged(IFace face) {
                if (cancelled) {
                    return;
                }
                // The result is cast to FacePlusResult, so this screen relies on the scan it
                // starts producing that class; the bitmap is cached before the report is started.
                cacheResultBitmap((FacePlusResult) face);
                StatisticsUploader.getInstance().newBuilder("t000_baby_merge_success").report();
                if (loadingDialog != null && loadingDialog.isAttached()) {
                    loadingDialog.dismiss();
                }
                // A fresh ScanInfo with status 6 goes to the report, so the race and gender fields
                // set in startAnalysis are not carried over.
                ScanInfo info = new ScanInfo();
                info.setStatus(6);
                FaceReportActivity.start(face, info, BabyPredictorActivity.this);
            }
        });

        statusLiveData.observe(this, new Observer<CodeMessage>() {
            @Override
            public void onChanged(CodeMessage codeMessage) {
                // Codes -1 and -2 both count as a failed merge: a fail event is sent and the
                // loading dialog closes with a toast; other codes are ignored.
                switch (codeMessage.getCode()) {
                    case -2:
                    case -1:
                        StatisticsUploader.getInstance().newBuilder("t000_baby_merge_fail").report();
                        showErrorToast();
                        break;
                }
            }
        });
    }

    private void cacheResultBitmap(FacePlusResult result) {
        // A result without encoded image data is left as it is and nothing is cached.
        if (result.getImage() != null) {
            Bitmap bitmap = ImageUtils.decodeBase64(
                    result.getImage());
            // the encoded image is dropped once it is kept as a bitmap
            result.setImage("");
            // Stored under one fixed key, so each result replaces the previous bitmap.
            BitmapCache.getInstance()
                    .putBitmap("bitmap_cache", bitmap);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetGenderSelection();
        updateStartButton();
        raceView.setText(getString(R.string.ju));
        raceView.setSelected(false);
        selectedRace = null;
    }

    private void initViews() {
        initAdViews();
        startButton = (TextView) findViewById(R.id.g9);
        startButton.setOnClickListener(this);
        raceView = (TextView) findViewById(R.id.g2);
        raceView.setOnClickListener(this);
        genderGroup = (RadioGroup) findViewById(R.id.g5);
        // Treats every child as a RadioButton, so the group must hold only radio buttons; each
        // button's selected state copies its checked state for styling, and the checked one's
        // label becomes selectedGender.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton cb = (RadioButton) group.getChildAt(i);
                    if (cb.getId() == checkedId) {
                        selectedGender = cb.getText()
                                .toString();
                    }
                    cb.setSelected(cb.isChecked());
                }
            }
        });
        // Runs after the listener is set, so checking the default button also updates
        // selectedGender through it.
        resetGenderSelection();
        labelView = (TextView) findViewById(R.id.g1);
        // The label is built from its layout text once, here, and rendered as HTML so the appended
        // marker can be coloured.
        labelView.setText(Html.fromHtml(buildLabelText()));
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                MainActivity.start(BabyPredictorActivity.this, 3);
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    private void initAdViews() {
        paidContainer = (ViewGroup) findViewById(R.id.g_);
        // Without purchase 4 a header view is added and the paywall overlay is laid over
        // paidContainer; with it, the paid area is hidden and no overlay helper is made.
        if (!SubscriptionManager.isPurchased(4)) {
            adContainer = (ViewGroup) findViewById(R.id.ga);
            adContainer.addView(new FaceHeaderView(this));
            adHelper = new PaywallOverlay();
            adHelper.showOverlay(paidContainer, this, 4);
        } else {
            paidContainer.setVisibility(View.GONE);
        }
    }

    private void resetGenderSelection() {
        // RadioGroup.check does nothing when the id is already checked, so selected is also set
        // directly to keep the default button styled in that case.
        genderGroup.check(R.id.g6);
        genderGroup.findViewById(R.id.g6)
                .setSelected(true);
        // Sets the default gender string directly, overriding whatever text the listener read from
        // the button.
        selectedGender = getString(R.string.jm);
    }

    private String buildLabelText() {
        // For a label "Race" the result is "Race<font color='#ff872f'>*</font>:", an orange
        // asterisk followed by a colon.
        return labelView.getText() + "<font color='#ff872f'>" + '*' + "</font>" + ':';
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g2:
                showRaceDialog();
                break;
            case R.id.g9:
                startAnalysis();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaid(TitleSubtitleHolder event) {
        paidContainer.setVisibility(View.GONE);
    }

    private void updateStartButton() {
        startButton.setSelected(selectedRace != null);
    }

    private void startAnalysis() {
        // Reported as 1 when no race was chosen and as 2 when the analysis started; the event is
        // sent in both cases.
        String eValue = "1";
        if (selectedRace == null) {
            ToastUtils.makeEventToast(this, getString(R.string.jp), false);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingView2(this);
                loadingDialog.show(R.string.lt, true);
            }
            loadingDialog.attach();
            cancelled = false;
            // The gender code goes into the photo-URL field and the race type into the score field
            // of the ScanInfo sent with the scan.
            ScanInfo info = new ScanInfo();
            info.setPhotoUrl(getGenderCode());
            info.setStatus(6);
            info.setScore(selectedRace.getType());
            // BitmapFactory returns null when the file is missing or cannot be decoded, and that
            // null is passed on as is.
            Bitmap front = BitmapFactory.decodeFile(ScanFilePaths.getMergePhotoPath());
            viewModel.startFaceScan(front, 9, info);
            eValue = "2";
        }
        StatisticsUploader.getInstance().newBuilder("c000_baby_start")
                .setValue(eValue).report();
    }

    /**
     * Maps the chosen gender string to a code: the first resource string gives "3", the second
     * "1", the third "2", and any other text falls back to "3". A selectedGender equal to
     * getString(R.string.jl) yields "1".
     */
    private String getGenderCode() {
        String male = getString(R.string.jm);
        String female = getString(R.string.jl);
        String neutral = getString(R.string.jr);

        if (male.equals(selectedGender)) {
            return "3";
        } else if (female.equals(selectedGender)) {
            return "1";
        } else if (neutral.equals(selectedGender)) {
            return "2";
        } else {
            return "3";
        }
    }

    private void showRaceDialog() {
        RaceDialogFragment dialog = new RaceDialogFragment();
        // The dialog is added with commitAllowingStateLoss, so this works after state is saved;
        // the listener is attached right after the commit, before the queued transaction runs.
        getSupportFragmentManager().beginTransaction()
                .add(dialog, "race_dialog")
                .show(dialog)
                .commitAllowingStateLoss();
        dialog.setRaceSelectListener(new RaceDialogFragment.RaceSelectListener() {
            @Override
            public void onRaceSelected(HoroscopeTreeNode race) {
                selectedRace = race;
                updateStartButton();
                raceView.setText(race.getName());
                raceView.setSelected(true);
                StatisticsUploader.getInstance().newBuilder("t000_baby_ethnic")
                        .report();
            }
        });
        StatisticsUploader.getInstance().newBuilder("c000_baby_ethnic")
                .report();
    }

    @Override
    public void onBackPressed() {
        // With a loading dialog attached, back only dismisses it and marks the pending result to
        // be dropped; otherwise MainActivity opens with 3 and super is never called, so default
        // back handling does not run.
        if (loadingDialog != null && loadingDialog.isAttached()) {
            loadingDialog.dismiss();
            cancelled = true;
        } else {
            MainActivity.start(this, 3);
        }
    }

    private void showErrorToast() {
        if (loadingDialog != null && loadingDialog.isAttached()) {
            loadingDialog.dismiss();
        }
        ToastUtils.makeEventToast(this, getString(R.string.le), false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the product mapped from index 5 is not purchased, a NameBean keyed by index 5 is
        // posted as the screen is destroyed.
        if (!SubscriptionManager.isPurchased(SubscriptionManager.mapIndexToSku(5))) {
            postBillingEvent();
        }
        EventBus.getDefault()
                .unregister(this);
        // adHelper exists only when initAdViews showed the paywall.
        if (adHelper != null) {
            adHelper.unregisterEvents();
        }
    }

    private void postBillingEvent() {
        NameBean eventBean = new NameBean(RecommendCards.mapIndexToKey(5));
        EventBus.getDefault()
                .post(eventBean);
    }
}
