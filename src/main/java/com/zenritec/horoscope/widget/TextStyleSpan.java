/*
 * Base for spans that apply one style routine to both measuring and drawing, so measured text
 * matches drawn text.
 */
package com.zenritec.horoscope.widget;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public abstract class TextStyleSpan extends MetricAffectingSpan {
  @Override public void updateMeasureState(TextPaint p) {
    applyStyle(p);
  }

  @Override public void updateDrawState(TextPaint tp) {
    applyStyle(tp);
  }

  public abstract void applyStyle(TextPaint ds);
}
