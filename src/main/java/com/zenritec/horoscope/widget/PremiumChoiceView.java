/*
 * Presents two purchase options as radio buttons labelled from the presenter's card, plus a
 * continue button and an endlessly sliding hint. Selecting an option relabels both buttons,
 * updates the privacy text and passes the checked button id to the presenter. Continue calls the
 * presenter's primary or secondary action according to the checked button and records a statistic.
 * refresh rebuilds the card and replays the current selection.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.PrivacyText;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PremiumChoiceView extends FrameLayout implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
  private DialogInfo option;
  private PremiumFeatureBase presenter;

  private RadioGroup choiceGroup;
  private RadioButton firstButton;
  private RadioButton secondButton;

  public PremiumChoiceView(Context context, PremiumFeatureBase presenter) {
    super(context);
    this.presenter = presenter;
    // The card must exist before binding, because the initial check below reads it through
    // onCheckedChanged.
    this.option = presenter.buildCard();
    inflate(getContext(), R.layout.eq, this);
    bindViews();
  }

  private void bindViews() {
    choiceGroup = (RadioGroup) findViewById(R.id.u_);
    firstButton = (RadioButton) findViewById(R.id.ub);
    secondButton = (RadioButton) findViewById(R.id.ua);
    // The listener is set before check, so the default selection runs onCheckedChanged and the
    // presenter learns the choice during construction.
    choiceGroup.setOnCheckedChangeListener(this);
    choiceGroup.check(R.id.ub);

    findViewById(R.id.ud).setVisibility(VISIBLE);
    findViewById(R.id.uc).setOnClickListener(this);

    startHintAnimation(PremiumChoiceView.this);
  }

  protected void startHintAnimation(View title) {
    View hint = title.findViewById(R.id.ue);
    if (hint != null) {
      // The hint slides from half its own width to the left back to rest in 200 ms, then reverses,
      // repeating forever.
      TranslateAnimation animation = new TranslateAnimation(
          TranslateAnimation.RELATIVE_TO_SELF, -0.5f,
          TranslateAnimation.RELATIVE_TO_SELF, 0,
          TranslateAnimation.RELATIVE_TO_SELF, 0,
          TranslateAnimation.RELATIVE_TO_SELF, 0);
      animation.setDuration(200);
      animation.setRepeatMode(Animation.REVERSE);
      animation.setRepeatCount(Animation.INFINITE);
      animation.setInterpolator(new AccelerateInterpolator());
      hint.startAnimation(animation);
    }
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    firstButton.setText(buildLabel(firstButton.getId(), firstButton.isChecked()));
    secondButton.setText(buildLabel(secondButton.getId(), secondButton.isChecked()));
    // With the first button checked the card's secondary button text is used, otherwise the
    // primary; the feature code must parse as an int or a NumberFormatException is thrown.
    PrivacyText.setPrivacyText(PremiumChoiceView.this, checkedId == R.id.ub ? option.getSecondaryButton() : option.getPrimaryButton(), Integer.parseInt(presenter.getFeatureCode()));
    // The presenter receives the radio button's view id, not an index.
    presenter.onSkuSelected(checkedId);
  }

  private CharSequence buildLabel(int id, boolean checked) {
    DialogInfo info = option;
    // A checked button shows title and detail on two styled lines, an unchecked one only the
    // title; an unknown id yields null.
    if (id == R.id.ub) {
      return checked ? buildStyledLabel(info.getOption1Title(), info.getOption1Detail(), R.style.fk) : info.getOption1Title();
    } else if (id == R.id.ua) {
      return checked ? buildStyledLabel(info.getOption2Title(), info.getOption2Detail(), R.style.fk) : info.getOption2Title();
    }
    return null;
  }

  protected SpannableStringBuilder buildStyledLabel(String title, String detail, int styleId) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(title).append('\n').append(detail);
    builder.setSpan(new TextAppearanceSpan(HoroscopeApp.getAppContext(), R.style.fi), 0, title.length(), setSpanFlag);
    // The detail span starts after the newline: the title "Week" spans 0–4, and the detail spans
    // from 5 to the end.
    builder.setSpan(new TextAppearanceSpan(HoroscopeApp.getAppContext(), styleId), title.length() + 1, builder.length(), setSpanFlag);
    return builder;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.uc:
        // Anything other than the first button, including no selection (-1), takes the secondary
        // path.
        if (choiceGroup.getCheckedRadioButtonId() == R.id.ub) {
          presenter.onPrimaryAction();
          StatisticsUploader.getInstance().newBuilder("c000_premium_radio_continue")
              .setValue("1").upload();
        } else {
          presenter.onSecondaryAction();
          StatisticsUploader.getInstance().newBuilder("c000_premium_radio_continue")
              .setValue("2").upload();
        }
        break;
    }
  }

  private static final int setSpanFlag = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

  public void refresh() {
    if (presenter != null) {
      option = presenter.buildCard();
      // Re-running the handler relabels the buttons, refreshes the privacy text from the new card
      // and calls onSkuSelected again.
      onCheckedChanged(choiceGroup, choiceGroup.getCheckedRadioButtonId());
    }
  }
}
