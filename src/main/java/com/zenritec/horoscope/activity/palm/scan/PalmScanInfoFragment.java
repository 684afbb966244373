/*
 * Collects a name, a gender and a birthday for a palm scan, then passes them to the host scan
 * activity. The birthday picker dialog supplies the date together with a sign, and both are kept
 * in fields. The submit button's selected state shows whether the form is complete. On submit the
 * inputs are checked, a statistic is logged, a ScanInfo is built and handed to
 * ScanInfoActivity.startScan, and a progress spinner replaces the button label. Gender, birthday,
 * sign and name are saved in the instance-state bundle and restored when the view is created
 * again.
 */
package com.zenritec.horoscope.activity.palm.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.zodiacselected.BirthdayPickerDialog;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PalmScanInfoFragment extends TimedFragment
    implements View.OnClickListener, BirthdayPickerDialog.DateSelectListener {
    private String[] titles = {
        ResourceUtils.getString(R.string.oj),
        ResourceUtils.getString(R.string.ls),
        ResourceUtils.getString(R.string.pv),
    };
    private EditText nameInput;
    private TextView birthdayView;
    private TextView submitButton;
    private ProgressBar progressBar;
    private ScanInfoActivity hostActivity;
    private RadioGroup genderGroup;

    /**
     * Holds "male", "female" or "other"; selectDefaultGender and the radio listener keep it in
     * step with the checked button.
     */
    private String gender;
    /**
     * Birthday and sign are written together by onDateSelected, or read back by restoreState;
     * submit needs a non-empty birthday.
     */
    private String birthday;
    private int sign;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.dg, container, false);
        // Letting the root view take focus in touch mode gives it somewhere to hold focus when the
        // background is touched.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        ((TextView) view.findViewById(R.id.rl)).append(":");
        ((TextView) view.findViewById(R.id.g4)).append(":");
        ((TextView) view.findViewById(R.id.ra)).append(":");

        nameInput = (EditText) view.findViewById(R.id.rt);
        birthdayView = (TextView) view.findViewById(R.id.t4);
        submitButton = (TextView) view.findViewById(R.id.qa);
        progressBar = (ProgressBar) view.findViewById(R.id.t8);
        genderGroup = (RadioGroup) view.findViewById(R.id.g5);

        // Every child is cast to RadioButton, so the group must contain only radio buttons. Each
        // child's selected state is set to match its checked state, so views styled on "selected"
        // follow the check.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton childAt = (RadioButton) group.getChildAt(i);
                    if (childAt.getId() == checkedId) {
                        gender = genderFromId(checkedId);
                    }
                    childAt.setSelected(childAt.isChecked());
                }
            }
        });
        // Runs before restoreState, so a restored gender replaces this default.
        selectDefaultGender();

        nameInput.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // A touch on the background hides the cursor, refreshes the submit state and hides the
        // keyboard. It returns false so the touch is not consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                nameInput.setCursorVisible(false);
                updateSubmitState();
                hideKeyboard();
                return false;
            }
        });
        // Runs after the views are bound and the listeners attached, because checking a radio
        // button here fires the gender listener and the saved values are written into the views.
        restoreState(savedInstanceState);
        // The cast throws ClassCastException unless the host is a ScanInfoActivity; hideKeyboard
        // and submit both depend on this field.
        hostActivity = (ScanInfoActivity) getActivity();
        StatisticsUploader.getInstance().newBuilder("f000_palm_info").upload();
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Clears the loading state, so coming back to this screen shows the button label again
        // instead of the spinner.
        if (isVisible()) {
            setLoading(false);
        }
    }

    private void selectDefaultGender() {
        // check() fires the gender listener as well; the explicit setSelected and assignment cover
        // the default case directly.
        genderGroup.check(R.id.t5);
        genderGroup.findViewById(R.id.t5).setSelected(true);
        gender = "other";
    }

    private void updateSubmitState() {
        // Both the birthday and the name must be non-empty. For example, name "Ann" with no
        // birthday picked leaves the button unselected.
        if (TextUtils.isEmpty(birthday) || TextUtils.isEmpty(nameInput.getText())) {
            submitButton.setSelected(false);
        } else {
            submitButton.setSelected(true);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The keys match onSaveInstanceState. An empty or unrecognised gender leaves the
            // current radio selection as it is.
            gender = savedInstanceState.getString("mGender");
            birthday = savedInstanceState.getString("mBirthday");
            sign = savedInstanceState.getInt("mSign");
            if (!TextUtils.isEmpty(gender)) {
                switch (gender) {
                    case "male":
                        genderGroup.check(R.id.t6);
                        break;
                    case "female":
                        genderGroup.check(R.id.t7);
                        break;
                    case "other":
                        genderGroup.check(R.id.t5);
                        break;
                }
            }
            if (nameInput != null) {
                nameInput.setText(savedInstanceState.getString("mName"));
            }
            if (!TextUtils.isEmpty(birthday)) {
                birthdayView.setText(birthday);
            }
            // Runs after the name and birthday are restored, so the button state reflects the
            // restored values.
            updateSubmitState();
        }
    }

    /**
     * Any id other than the two known buttons, including -1 when nothing is checked, maps to
     * "other".
     */
    private String genderFromId(int checkedRadioButtonId) {
        switch (checkedRadioButtonId) {
            case R.id.t6:
                return "male";
            case R.id.t7:
                return "female";
            default:
                return "other";
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qa://submit.
                // Same completeness test as updateSubmitState. If it fails, a toast is shown,
                // value "2" is logged and no scan starts.
                if (TextUtils.isEmpty(birthday) || TextUtils.isEmpty(nameInput.getText())) {
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.fn),
                            Toast.LENGTH_SHORT).show();
                    StatisticsUploader.getInstance()
                        .newBuilder("c000_palm_info_get")
                        .setValue("2") //失败次数,点击Get按钮但信息未填写完整
                        .upload();
                    return;
                }
                StatisticsUploader.getInstance()
                    .newBuilder("c000_palm_info_get")
                    .setValue("1") //成功次数（点击GET按钮信息填写完整）
                    .upload();
                // sign comes from the same picker callback or bundle as birthday, so it matches
                // the date that passed the check above.
                ScanInfo scanInfo = new ScanInfo(sign, nameInput.getText().toString(), gender, birthday);
                hostActivity.startScan(scanInfo);
                // Shows the spinner after the scan is started; onResume turns it off again.
                setLoading(true);
                break;
            case R.id.rt://name
                nameInput.setCursorVisible(true);
                break;
            case R.id.t4:
                BirthdayPickerDialog dialog = new BirthdayPickerDialog();
                dialog.setListener(this);
                dialog.show(getChildFragmentManager(), "SelectBirthday");
                // falls through to the default handling
            default:
                // Also reached from the birthday case: the cursor and keyboard are hidden, and a
                // non-empty name is marked selected.
                nameInput.setCursorVisible(false);
                hideKeyboard();
                if (!TextUtils.isEmpty(nameInput.getText())) {
                    nameInput.setSelected(true);
                }
                break;
        }
    }

    /**
     * The picker delivers the formatted date and its sign together; the submit state is refreshed
     * so the button turns selected once a name also exists.
     */
    @Override public void onDateSelected(String date, int sign) {
        this.birthday = date;
        birthdayView.setText(date);
        this.sign = sign;
        updateSubmitState();
    }

    private void hideKeyboard() {
        // Uses hostActivity, so it needs onCreateView to have finished.
        InputMethodManager inputMethodManager =
            (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (genderGroup != null) {
            outState.putString("mGender", genderFromId(genderGroup.getCheckedRadioButtonId()));
        }
        if (birthdayView != null) {
            // The birthday is saved only when set, so on restore the key is missing, getString
            // gives null, and the birthday view is left unchanged.
            if (!TextUtils.isEmpty(birthdayView.getText().toString())) {
                outState.putString("mBirthday", birthdayView.getText().toString());
            }
        }
        // Always saved; it stays 0 when no date was picked.
        outState.putInt("mSign", sign);
        if (nameInput != null) {
            // A null name is saved as an empty string.
            outState.putString("mName", nameInput.getText() != null ? nameInput.getText().toString() : "");
        }
    }

    /**
     * While loading, the button text is cleared so only the spinner shows. Otherwise the label is
     * restored and the spinner removed from layout.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            submitButton.setText(ResourceUtils.getString(R.string.mk));
        }
    }
}
