/*
 * Collects feedback made of a detail text of up to 2000 characters, a second field of up to 100
 * characters and any of six toggled type options. Submit is enabled when the detail text is not
 * empty or a type is selected, and this is checked again on each detail edit and each toggle. On
 * submit, a filled second field first shows PolicyDialog and the feedback is sent only on
 * agreement; an empty one sends at once. sendFeedback passes the detail, the second field and the
 * comma-joined type numbers to HoroscopeRepository, shows a toast and closes the screen a second
 * later.
 */
package com.zenritec.horoscope.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitButton;
    private EditText contentInput;
    private EditText detailInput;
    private TextView typeOption1;
    private TextView typeOption2;
    private TextView typeOption3;
    private TextView typeOption4;
    private TextView typeOption5;
    private TextView typeOption6;
    /**
     * Set on the first send and never reset, so a second agreement or click cannot send again
     * while the screen waits to close.
     */
    private boolean feedbackSent;

    /**
     * Only onTextChanged does work: it checks the submit button again after each change to the
     * detail field. The 100-character field has no watcher, so it never changes the button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TitleLayout.TitleClickListener titleListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View view) {
            onBackPressed();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));

        initViews();

        StatisticsUploader.getInstance()
                .newBuilder("f000_feedback")
                .upload();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.f3);
        titleLayout.setTitle(R.string.lo);
        titleLayout.setOnTitleClickListener(titleListener);

        submitButton = findViewById(R.id.f5);
        contentInput = findViewById(R.id.f9);
        detailInput = findViewById(R.id.fj);
        typeOption1 = findViewById(R.id.fb);
        typeOption2 = findViewById(R.id.fc);
        typeOption3 = findViewById(R.id.fe);
        typeOption4 = findViewById(R.id.ff);
        typeOption5 = findViewById(R.id.fh);
        typeOption6 = findViewById(R.id.fi);

        // Length filters cut typed or pasted text at 100 and 2000 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(100);
        contentInput.setFilters(filters);
        filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(2000);
        detailInput.setFilters(filters);

        detailInput.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(this);
        typeOption1.setOnClickListener(this);
        typeOption2.setOnClickListener(this);
        typeOption3.setOnClickListener(this);
        typeOption4.setOnClickListener(this);
        typeOption5.setOnClickListener(this);
        typeOption6.setOnClickListener(this);
    }

    private void updateSubmitState() {
        boolean hasDetail = !TextUtils.isEmpty(detailInput.getText());
        boolean hasType = !TextUtils.isEmpty(getSelectedTypes());
        // For example, an empty detail with option 3 selected still enables submit, because
        // getSelectedTypes returns "3".
        submitButton.setEnabled(hasDetail || hasType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f5:
                submitFeedback();
                break;
            case R.id.fb:
            case R.id.fc:
            case R.id.fe:
            case R.id.ff:
            case R.id.fh:
            case R.id.fi:
                // Each type option is a toggle kept in the view's selected state, which
                // getSelectedTypes reads back.
                v.setSelected(!v.isSelected());
                updateSubmitState();
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {
        // A non-empty second field brings up the consent dialog, and the feedback is then sent
        // only through onAgree.
        if (!TextUtils.isEmpty(contentInput.getText())) {
            PolicyDialog dialog = new PolicyDialog();
            dialog.setListener(new PolicyDialog.PolicyListener() {
                @Override
                public void onAgree() {
                    sendFeedback();
                    logInquiryResult("1");
                }

                @Override
                public void onDecline() {
                    // Logged result codes: "1" for agree, "2" for decline and "3" for back or
                    // cancel.
                    logInquiryResult("2");
                }

                @Override
                public void onBack() {
                    logInquiryResult("3");
                }

                @Override
                public void onCancelled() {
                    logInquiryResult("3");
                }
            });
            // commitAllowingStateLoss adds the dialog even after the activity state has been
            // saved, where commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .add(dialog, "email_accept")
                    .commitAllowingStateLoss();

            StatisticsUploader.getInstance()
                    .newBuilder("f000_popup_email_inquiry")
                    .upload();
        } else {
            sendFeedback();
        }
    }

    private void logInquiryResult(String statKey) {
        StatisticsUploader.getInstance()
                .newBuilder("c000_popup_email_inquiry")
                .addParam(statKey)
                .upload();
    }

    private void sendFeedback() {
        if (feedbackSent) {
            return;
        }
        feedbackSent = true;
        // The button is disabled at once. The repository call is not waited on, so the toast and
        // the statistics event follow straight after it.
        submitButton.setEnabled(false);
        HoroscopeRepository.getInstance()
                .submitFeedback(
                        detailInput.getText().toString(),
                        contentInput.getText().toString(),
                        getSelectedTypes());

        Toast.makeText(this, R.string.xy, Toast.LENGTH_SHORT).show();
        StatisticsUploader.getInstance()
                .newBuilder("c000_feedback_submit")
                .upload();

        // Closes after 1000 ms, which leaves time for the toast; the screen is left alone if it is
        // already finishing.
        submitButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 1000L);
    }

    /**
     * Joins the numbers of the selected options in order, with commas, and drops the trailing
     * comma. Options 2 and 5 build "2,5," and return "2,5"; with nothing selected the result is
     * "".
     */
    private String getSelectedTypes() {
        StringBuilder types = new StringBuilder();
        if (typeOption1.isSelected()) {
            types.append("1").append(",");
        }
        if (typeOption2.isSelected()) {
            types.append("2").append(",");
        }
        if (typeOption3.isSelected()) {
            types.append("3").append(",");
        }
        if (typeOption4.isSelected()) {
            types.append("4").append(",");
        }
        if (typeOption5.isSelected()) {
            types.append("5").append(",");
        }
        if (typeOption6.isSelected()) {
            types.append("6").append(",");
        }

        return types.length() > 0 ? types.substring(0, types.length() - 1) : "";
    }

}
