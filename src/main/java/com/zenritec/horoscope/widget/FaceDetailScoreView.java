/*
 * Shows a titled score row with an icon and two numbers, each paired with a bar whose width grows
 * with its number. The constructors read a title and icon from XML attributes, then inflate the
 * child layout and look up its views. setDetailValues copies the stored title and icon into those
 * views, writes both numbers and resizes both bars, while setDetailColor picks which bar image
 * each bar shows. Both setters use views found during construction, so they work any time after
 * the view is created.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceDetailScoreView extends RelativeLayout {

    /**
     * Read from indexes 0 and 1 of the styleable array; each is null when its attribute is absent,
     * and neither appears on screen until setDetailValues runs.
     */
    private String title;
    private Drawable icon;

    private TextView titleText;
    private ImageView firstIcon;
    private ImageView firstBar;
    private ImageView secondBar;
    private TextView firstValue;
    private TextView secondValue;

    public FaceDetailScoreView(Context context) {
        this(context, null);
    }

    public FaceDetailScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceDetailScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflation so the fields are filled, although they are only
        // applied to the views later.
        readAttributes(context, attrs);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.FaceDetailScoreView);
        title = typedArray.getString(0);
        icon = typedArray.getDrawable(1);
        // Both values are already copied out, so the TypedArray can be recycled here.
        typedArray.recycle();
    }

    private void initViews() {
        // Inflating with this view as root puts the layout's children directly under this
        // RelativeLayout, which is where the findViewById calls below search.
        inflate(getContext(), R.layout.ca, this);
        titleText = (TextView) findViewById(R.id.pc);
        firstIcon = (ImageView) findViewById(R.id.pe);
        firstBar = (ImageView) findViewById(R.id.pd);
        secondBar = (ImageView) findViewById(R.id.pf);
        firstValue = (TextView) findViewById(R.id.pg);
        secondValue = (TextView) findViewById(R.id.ph);
    }

    /**
     * Set Value for first and second
     *
     * @param first  value
     * @param second value
     */
    public void setDetailValues(int first, int second) {
        // Title and icon are applied here rather than at construction, so a view whose values are
        // never set shows neither.
        titleText.setText(title);
        firstIcon.setImageDrawable(icon);
        firstValue.setText(String.valueOf(first));
        secondValue.setText(String.valueOf(second));


        // 80进步条长度
        int max = 80;
        // 30基础长度
        int minLen = 30;
        // Width in dp is a 30 base plus the value's share of 80: 50 gives 50/100*80+30 = 70, 0
        // gives 30 and 100 gives 110; nothing limits the input, so 150 gives 150.
        float width1 = first / 100f * max + minLen;
        ViewGroup.LayoutParams params1 = firstBar.getLayoutParams();
        // The existing LayoutParams object is changed in place and handed back through
        // setLayoutParams so the new width takes effect in the next layout pass.
        params1.width = ScreenUtils.dpToPx(width1);
        firstBar.setLayoutParams(params1);

        float width2 = second / 100f * max + minLen;
        ViewGroup.LayoutParams params2 = secondBar.getLayoutParams();
        params2.width = ScreenUtils.dpToPx(width2);
        secondBar.setLayoutParams(params2);

    }

    /**
     * 设置细节颜色
     *
     * @param state 0,1,2
     */
    public void setDetailColor(int state) {
        // State 0 gives the first bar one image and the second bar the other, state 1 swaps them,
        // and state 2 gives both bars the same image; any other value leaves both bars unchanged.
        switch (state) {
            case 0:
                firstBar.setImageResource(R.drawable.bv);
                secondBar.setImageResource(R.drawable.bw);
                break;
            case 1:
                firstBar.setImageResource(R.drawable.bw);
                secondBar.setImageResource(R.drawable.bv);
                break;
            case 2:
                firstBar.setImageResource(R.drawable.bw);
                secondBar.setImageResource(R.drawable.bw);
                break;
        }
    }

}
