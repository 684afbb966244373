/*
 * Entry screen for the face decoder flow, where the user must pick a birthday before a scan can
 * start. The birthday picker writes the date and sign into the ScanInfo. Start then sets status 7
 * and uses the face age as the rank, shows a loading dialog and asks FaceScanViewModel to scan.
 * The face LiveData opens the report. The result LiveData turns codes -1 and -2 into a network
 * error dialog whose confirm button retries the start. Back cancels a pending scan by dismissing
 * the dialog and setting a flag, so a late result is ignored.
 */
package com.zenritec.horoscope.activity.face.scan.entrance;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.zodiacselected.BirthdayPickerDialog;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.ad.FinishEvent;
import com.zenritec.horoscope.entity.ad.ReportFinishedEvent;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.LoadingView2;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FaceDecoderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Packs the scan info and face age under the keys that readIntent reads, starts the screen,
     * and then posts ReportFinishedEvent on the default EventBus.
     */
    public static void start(Context context, ScanInfo scanInfo, int faceAge) {
        Intent intent = new Intent(context, FaceDecoderActivity.class);
        intent.putExtra("intent_key_scan_info", scanInfo);
        intent.putExtra("intent_key_face_age", faceAge);
        context.startActivity(intent);
        EventBus.getDefault().post(new ReportFinishedEvent());
    }

    private void trackUploadPage() {
        StatisticsUploader.getInstance().event("f000_decode_upload").upload();
    }

    private TextView labelView;
    private TextView birthView;
    private TextView startView;

    private ScanInfo scanInfo;
    /**
     * Sent as the rank with the scan; it is 20 when the intent has no face age.
     */
    private int faceAge;
    /**
     * True only after a date has been picked since the last intent; it gates both the selected
     * state of start and onStartClick.
     */
    private boolean hasBirthday;

    private LoadingView2 loadingDialog;
    /**
     * Set when back dismisses the loading dialog and cleared on each start; while it is set, a
     * face result is dropped.
     */
    private boolean dismissed;
    private FaceScanViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.z));
        EventBus.getDefault().register(this);

        readIntent();
        bindViews();
        trackUploadPage();
        observeViewModel();
    }

    private void observeViewModel() {
        // The view model is scoped to this activity and survives configuration changes, so its
        // LiveData may already hold a value that is delivered once the screen starts.
        viewModel = ViewModelProviders.of(this).get(FaceScanViewModel.class);

        viewModel.getFaceLiveData().observe(this, new Observer<IFace>() {
            @Override
            public void onChanged(IFace iFace) {
                // Ignore the result if the user cancelled the loading dialog. A consumed result is
                // cleared below, so a recreated screen does not open it again.
                if (!dismissed && iFace != null) {
                    if (loadingDialog != null && loadingDialog.isAttached()) {
                        loadingDialog.dismiss();
                    }

                    FaceReportActivity.start(iFace, scanInfo, FaceDecoderActivity.this);
                    viewModel.getFaceLiveData().setValue(null);
                }
            }
        });

        viewModel.getResultLiveData().observe(this, new Observer<CodeMessage>() {
            @Override
            public void onChanged(CodeMessage codeMessage) {
                if (codeMessage == null) {
                    return;
                }

                // Codes other than -1 and -2 are ignored.
                switch (codeMessage.getCode()) {
                    case -2:
                        showNetworkError();
                        break;

                    case -1:
                        showNetworkError();
                        break;
                }
            }
        });
    }

    private void readIntent() {
        scanInfo = getIntent().getParcelableExtra("intent_key_scan_info");
        // A missing extra falls back to a new ScanInfo with status 7, so scanInfo is never null
        // after this method.
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
            scanInfo.setStatus(7);
        }
        faceAge = getIntent().getIntExtra("intent_key_face_age", 20);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entry takes the new scan info and face age, and clears the birthday, so a date must
        // be picked again before start is accepted. The new pick sets sign and birthday in scanInfo.
        setIntent(intent);
        readIntent();
        birthView.setText(R.string.kj);
        birthView.setSelected(false);
        hasBirthday = false;
    }

    private void bindViews() {
        labelView = findViewById(R.id.gq);
        // buildLabelText reads the label's current text, so labelView must be bound first. The
        // combined string is parsed as HTML, so any markup characters in the label text are
        // interpreted.
        labelView.setText(Html.fromHtml(buildLabelText()));

        birthView = findViewById(R.id.gr);
        birthView.setOnClickListener(this);

        startView = findViewById(R.id.g9);
        startView.setOnClickListener(this);

        ((TitleLayout) findViewById(R.id.fl)).setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Leaving by the title opens the main screen with 3 instead of just finishing.
                MainActivity.start(FaceDecoderActivity.this, 3);
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    private String buildLabelText() {
        // Appends an orange asterisk and a colon to the label text from the layout.
        return labelView.getText()
                + "<font color='#ff872f'>"
                + "*"
                + "</font>"
                + ":";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gr:
                showBirthdayPicker();
                StatisticsUploader.getInstance().event("c000_decode_birth").upload();
                break;

            case R.id.g9:
                onStartClick();
                break;
        }
    }

    private void updateStartSelected() {
        startView.setSelected(hasBirthday);
    }

    private void onStartClick() {
        String type;
        if (!hasBirthday) {
            ToastUtils.makeEventToast(this, getString(R.string.kb), false);
            type = "1";
        } else {
            // The dialog is created and shown only on the first start. Later starts, including
            // retries from the error dialog, only attach it again.
            if (loadingDialog == null) {
                loadingDialog = new LoadingView2(this);
                loadingDialog.show(R.string.lt, true);
            }
            loadingDialog.attach();
            dismissed = false;

            // The status is forced to 7 on every start, whatever the intent carried.
            scanInfo.setStatus(7);
            scanInfo.setRank(faceAge);
            type = "2";

            // The outcome comes back through the two observers set up in observeViewModel and not
            // from this call.
            viewModel.startScan(null, 8, scanInfo);
        }

        StatisticsUploader.getInstance().event("c000_decode_start").setType(type).upload();
    }

    private BirthdayPickerDialog.DateSelectListener birthdaySelectListener = new BirthdayPickerDialog.DateSelectListener() {
        @Override
        public void onDateSelected(String strDate, int sign) {
            birthView.setText(strDate);
            birthView.setSelected(true);
            hasBirthday = true;

            scanInfo.setSign(sign);
            scanInfo.setBirthday(strDate);

            updateStartSelected();
        }
    };

    private void showBirthdayPicker() {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog();
        dialog.setListener(birthdaySelectListener);
        dialog.show(getSupportFragmentManager(), "select_birthday_dialog_tag");
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is attached, back only dismisses it and marks the scan as
        // dismissed; the next back press goes to the main screen.
        if (loadingDialog != null && loadingDialog.isAttached()) {
            loadingDialog.dismiss();
            dismissed = true;
        } else {
            MainActivity.start(this, 3);
        }
    }

    private void showNetworkError() {
        // Closes the loading dialog if it is still attached before the error dialog is added.
        if (loadingDialog != null && loadingDialog.isAttached()) {
            loadingDialog.dismiss();
        }

        NormalDialog dialog = new NormalDialog.Builder()
                .setTitle(getString(R.string.kg))
                .setContent(getString(R.string.ko))
                .setConfirmText(getString(R.string.k9))
                .setCancelText(getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int event) {
                        MainActivity.start(FaceDecoderActivity.this, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Retrying goes through onStartClick again, so it re-attaches the loader
                        // and logs another start event with the stored birthday.
                        onStartClick();
                    }
                })
                .build();
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(dialog, "network_error")
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
