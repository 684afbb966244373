/*
 * Plain View subclass that adds no drawing, layout or input handling of its own.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.view.View;

public class PlaceholderView extends View {
  public PlaceholderView(Context context) {
    super(context);
  }
}
