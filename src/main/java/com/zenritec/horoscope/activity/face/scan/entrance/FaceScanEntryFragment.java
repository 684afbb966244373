/*
 * Collects a name and a birthday-derived sign into a ScanInfo, then asks FaceScanViewModel to run
 * a face scan with it and opens FaceReportActivity with the resulting face. The same scanInfo
 * instance is filled in by the birthday picker (sign and birthday) and by the continue handler
 * (name), and its status is set just before the report opens. The continue button's selected state
 * mirrors whether both name and sign are present, and the same check gates the scan. A lazily
 * built loading dialog covers the scan; cancelLoading dismisses it and sets a flag that makes the
 * face observer drop a late result.
 */
package com.zenritec.horoscope.activity.face.scan.entrance;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.zodiacselected.BirthdayPickerDialog;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceScanViewModel;
import com.zenritec.horoscope.entity.model.CodeMessage;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.widget.LoadingView2;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceScanEntryFragment extends TimedFragment {

    private AppCompatEditText nameInput;
    private TextView birthdayView;
    private TextView continueButton;
    private LoadingView2 loadingDialog;

    /**
     * Fills the shown date and the ScanInfo from the picker's choice; the stored birthday is the
     * picked date behind a fixed year prefix, so only the date part comes from the user. Setting
     * the text also fires inputWatcher on birthdayView.
     */
    private BirthdayPickerDialog.DateSelectListener birthdayPickerListener = new BirthdayPickerDialog.DateSelectListener() {
        @Override
        public void onDateSelected(String date, int sign) {
            birthdayView.setText(date);
            birthdayView.setSelected(true);
            scanInfo.setSign(sign);
            scanInfo.setBirthday("2008-" + date);
            updateContinueButton();
        }
    };

    /**
     * Shared by the name field and the birthday view, so typing a name or picking a date both
     * refresh the continue button and may send the one-time input event.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateContinueButton();
            reportInputOnce();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Becomes true after the first input event is sent and is never reset, so at most one such
     * event is reported per fragment instance.
     */
    private boolean inputReported;

    private FaceScanViewModel viewModel;
    /**
     * Set by cancelLoading and cleared when a new scan starts; while true the face observer drops
     * results.
     */
    private boolean cancelled;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ra:
                    showBirthdayPicker();
                    break;
                case R.id.rc:
                    // isFastClick filters rapid repeat taps so a double tap does not start two
                    // scans or report two clicks.
                    if (!DeviceUtils.isFastClick()) {
                        onContinueClicked();
                        reportContinueClick();
                    }
                    break;
            }
        }
    };
    /**
     * Created in onCreate from the arguments, so it exists before any view, listener or observer
     * touches it.
     */
    private ScanInfo scanInfo;

    /**
     * onCreate reads the argument through getArguments without checking the Bundle for null, so
     * the fragment must be created through this method.
     */
    public static FaceScanEntryFragment newInstance(ScanInfo info) {
        FaceScanEntryFragment fragment = new FaceScanEntryFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_scan_info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = getArguments().getParcelable("arg_scan_info");
        // A null parcel, for example when null was passed to newInstance, falls back to a fresh
        // ScanInfo.
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cq, container, false);
        bindViews(view);
        // Observers use the view lifecycle owner, so they are added again on each view creation
        // and removed when the view is destroyed.
        observeViewModel();
        return view;
    }

    private void bindViews(View view) {
        nameInput = (AppCompatEditText) view.findViewById(R.id.r9);
        birthdayView = (TextView) view.findViewById(R.id.ra);
        birthdayView.setOnClickListener(clickListener);
        continueButton = (TextView) view.findViewById(R.id.rc);
        continueButton.setOnClickListener(clickListener);
        // Runs before the watchers are attached to set the initial button state; a ScanInfo passed
        // in with a nonzero sign still stays unselected while the name is empty.
        updateContinueButton();
        nameInput.addTextChangedListener(inputWatcher);
        birthdayView.addTextChangedListener(inputWatcher);
        // Every non-EditText view under this root hides the keyboard when touched.
        setupTouchToHide(view.findViewById(R.id.r7));
        // Sent on every view creation, not once per fragment.
        reportFaceContinue();
    }

    public void setupTouchToHide(final View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false leaves the touch unconsumed, so clicks still run after the keyboard
            // is hidden; this also replaces any touch listener already set on that view.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(view);
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupTouchToHide(innerView);
            }
        }
    }

    public void hideKeyboard(View view) {
        // Gets the service from the application instance and targets the window of the touched
        // view through its token.
        InputMethodManager inputMethodManager = (InputMethodManager) HoroscopeApp.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void reportInputOnce() {
        if (!inputReported) {
            // 用户输入事件
            StatisticsUploader.getInstance().newBuilder("t000_inform_input")
                    .report();
            inputReported = true;
        }
    }

    private boolean updateContinueButton() {
        // Needs a non-empty name and a nonzero sign; the result is shown as the button state and
        // returned so onContinueClicked gates on the same rule. With name "A" and sign 0 it
        // returns false.
        boolean selected = nameInput.getText().length() > 0 && scanInfo.getSign() != 0;
        continueButton.setSelected(selected);
        return selected;
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this)
                .get(FaceScanViewModel.class);

        viewModel.getFaceLiveData().observe(getViewLifecycleOwner(), new Observer<IFace>() {
            @Override
            public void onChanged(IFace face) {
                // A consumed result is cleared below, so a recreated view does not open it again.
                if (cancelled || face == null) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isAttached()) {
                    loadingDialog.dismiss();
                }
                scanInfo.setStatus(0);
                FaceReportActivity.start(face, scanInfo, getContext());
                viewModel.getFaceLiveData().setValue(null);
            }
        });
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), new Observer<CodeMessage>() {
            @Override
            public void onChanged(CodeMessage codeMessage) {
                if (codeMessage == null) {
                    return;
                }
                // Codes -1 and -2 both end the loading state with an error toast; any other code
                // is ignored here.
                switch (codeMessage.getCode()) {
                    case -2:
                    case -1:
                        showFaceError();
                        break;
                }
            }
        });
    }

    private void reportFaceContinue() {
        StatisticsUploader.getInstance().newBuilder("f000_continue_btn")
                .report();
    }

    private void reportContinueClick() {
        // c000_continue_btn:信息输入界面点击 Continue
        StatisticsUploader.getInstance().newBuilder("c000_continue_btn")
                .report();
    }

    private void showBirthdayPicker() {
        // A new dialog is built on each tap; the choice comes back through birthdayPickerListener.
        BirthdayPickerDialog dialog = new BirthdayPickerDialog();
        dialog.setListener(birthdayPickerListener);
        dialog.show(getFragmentManager(), "select_birthday");
    }

    /**
     * Copies the current name into scanInfo at scan time, so edits made after picking the birthday
     * are included.
     */
    private ScanInfo saveNameAndGetInfo() {
        scanInfo.setName(nameInput.getText()
                .toString());
        return scanInfo;
    }

    private void onContinueClicked() {
        // Re-checks the rule instead of trusting the button's stored state, and refreshes that
        // state as a side effect.
        if (updateContinueButton()) {
            // The dialog is created and shown once; later scans only re-attach the same instance
            // without calling show again.
            if (loadingDialog == null) {
                loadingDialog = new LoadingView2(getContext());
                loadingDialog.show(R.string.lt, true);
            }
            loadingDialog.attach();
            // Cleared before starting so this scan's result is delivered even if an earlier scan
            // was cancelled.
            cancelled = false;
            // The scan gets no bitmap, the value 12 and the ScanInfo holding the name just saved.
            viewModel.startFaceScan(null, 12,
                    saveNameAndGetInfo());
        } else {
            ToastUtils.makeEventToast(getContext(), getString(R.string.kl), false);
        }
    }

    /**
     * Returns true only when a loading dialog was attached and has now been dismissed, after which
     * the running scan's result is dropped by the face observer; otherwise nothing changes and it
     * returns false.
     */
    public boolean cancelLoading() {
        if (loadingDialog != null && loadingDialog.isAttached()) {
            loadingDialog.dismiss();
            cancelled = true;
            return true;
        }
        return false;
    }

    private void showFaceError() {
        // Dismissing first keeps a failed scan from leaving the loading dialog up behind the
        // toast.
        if (loadingDialog != null && loadingDialog.isAttached()) {
            loadingDialog.dismiss();
        }
        ToastUtils.makeEventToast(getContext(), getString(R.string.le), false);
    }
}
