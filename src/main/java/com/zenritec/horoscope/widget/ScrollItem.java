package com.zenritec.horoscope.widget;

import android.widget.TextView;

/**
 * One line of digits in ScrollNumView: its view, width, crossing time and row offset.
 */
class ScrollItem {
    TextView view;
    int width;
    int duration;
    int topMargin;
}
