/*
 * Card that carries a live MartWebView object rather than parsed data; the constructor fixes its
 * category and view type at 200.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.zenritec.horoscope.widget.MartWebView;

public class WidgetCard extends BaseCard {

    private MartWebView widget;

    public WidgetCard(MartWebView widget) {
        mCategory = 200;
        this.widget = widget;
    }

    public MartWebView getWidget() {
        return widget;
    }
}
