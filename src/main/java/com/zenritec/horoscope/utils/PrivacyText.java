/*
 * Fills the TextView with id uf with a legal notice built from a formatted string resource and
 * three terms. Each term becomes an underlined link opening its own page in PolicyActivity. The
 * third link also uploads a statistics event carrying fromIndex. Clicks only reach the spans
 * because LinkMovementMethod is installed on the view.
 */
package com.zenritec.horoscope.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.widget.TextStyleSpan;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PrivacyText {

  public static void setPrivacyText(View rootView, String headerText, final int fromIndex) {

    int headerSize = ScreenUtils.dpToPx(11.0f);
    String term1 = ResourceUtils.getString(R.string.vd);
    String term2 = ResourceUtils.getString(R.string.ym);
    String term3 = ResourceUtils.getString(R.string.ry);
    String privacyText = String.format(ResourceUtils.getString(R.string.tl), term1, term2, term3);

    // An empty header leaves the notice alone; a null header throws.
    if (!headerText.equals("")) {
      privacyText = headerText + " " + privacyText;
    }

    // Each link span covers the first occurrence of its term in the full text, header included.
    int start1 = privacyText.indexOf(term1);
    int start2 = privacyText.indexOf(term2);
    int start3 = privacyText.indexOf(term3);

    SpannableString ss = new SpannableString(privacyText);

    // Applied over the whole string first, so every character is grey at 11dp and the link spans
    // add only underlining.
    ss.setSpan(new TextStyleSpan() {
      @Override
      public void applyStyle(TextPaint textPaint) {
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(headerSize);
      }
    }, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ss.setSpan(createLinkSpan(1, fromIndex), start1, start1 + term1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(createLinkSpan(2, fromIndex), start2, start2 + term2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(createLinkSpan(3, fromIndex), start3, start3 + term3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    TextView privacy = (TextView) rootView.findViewById(R.id.uf);
    if (privacy == null) {
      throw new RuntimeException("Your privacy view id should be set to {R.id.tv_privacy}");
    }
    privacy.setText(ss);
    privacy.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private static ClickableSpan createLinkSpan(final int which, final int fromIndex) {
    return new ClickableSpan() {

      // Not calling super skips the default link colour, so only the underline is set.
      @Override
      public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(true);
      }

      @Override
      public void onClick(View widget) {
        switch (which) {
          case 1:
            PolicyActivity.start(widget.getContext(), "http://cdn.policy-host.example/terms/privacy.html");
            break;

          case 2:
            PolicyActivity.start(widget.getContext(), "http://cdn.policy-host.example/terms/service.html");
            break;

          // Besides opening the page, this link records which screen the notice came from.
          case 3:
            PolicyActivity.start(widget.getContext(), "http://cdn.policy-host.example/terms/disclaimer.html");
            StatisticsUploader.getInstance().newBuilder("c000_premium_refund").setValue(String.valueOf(fromIndex)).upload();
            break;
        }
      }
    };

  }
}
