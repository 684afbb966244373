/*
 * Card view that inflates a fixed layout holding an icon and a prediction text, styled from XML
 * attributes. The constructor reads the attributes before building the views, because initView
 * applies the icon, text color and background that were read into fields. setPrectionText only
 * sets the text on the inflated view afterwards.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.res.StyleableAttrs;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class DecoderPredictionCardView extends FrameLayout {

    private Drawable iconDrawable;
    private Drawable backgroundDrawable;
    private int textColor;
    private ImageView iconView;
    private TextView predictionView;

    public DecoderPredictionCardView(Context context) {
        this(context, null);
    }

    public DecoderPredictionCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecoderPredictionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs);
        initView();
    }

    private void readStyledAttributes(Context context, AttributeSet attrs) {
        // Indices 1 to 3 of the StyleableAttrs array hold the icon, the background and the text
        // color; index 0 is not read here. A missing color falls back to R.color.cf, and missing
        // drawables stay null.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.DecoderPredictionCardView);
        iconDrawable = array.getDrawable(1);
        backgroundDrawable = array.getDrawable(2);
        textColor = array.getColor(3,
                ContextCompat.getColor(getContext(), R.color.cf));
        // Recycled once its values are copied into fields; the array must not be read after this.
        array.recycle();
    }

    private void initView() {
        // Inflates into this FrameLayout itself, so the icon and text views become its children.
        inflate(getContext(), R.layout.b7, this);
        iconView = (ImageView) findViewById(R.id.kh);
        predictionView = (TextView) findViewById(R.id.ki);

        iconView.setImageDrawable(iconDrawable);
        predictionView.setTextColor(textColor);
        setBackground(backgroundDrawable);
    }

    public void setPrectionText(String text) {
        predictionView.setText(text);
    }
}
