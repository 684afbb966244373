/*
 * Scales and fades each ViewPager page by its distance from the center, shrinking it toward its
 * inner edge.
 */
package com.zenritec.horoscope.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
  @Override public void transformPage(View page, float position) {
    // Both formulas reduce to 1 - 0.2·|position|, so a page one step away (position ±1) is scaled
    // to 0.8, and its alpha from the next line is 0.6.
    float scaleFactor = position < 0 ? 0.19999999F * position + 1 : -0.19999999F * position + 1;
    float alphaFactor = position < 0 ? 0.39999998F * position + 1 : -0.39999998F * position + 1;

    page.setPivotX(position < 0 ? page.getWidth() * 0.8F : page.getWidth() * 0.2F);
    page.setPivotY(page.getHeight() / 2);
    page.setScaleX(scaleFactor);
    page.setScaleY(scaleFactor);
    page.setAlpha(alphaFactor);
  }
}
