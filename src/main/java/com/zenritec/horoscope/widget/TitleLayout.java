/*
 * Title bar with a left button, right, share and select buttons, a dot and a title text. Styled
 * attributes are read in the constructor but applied in onFinishInflate, which inflates the bar's
 * layout and binds its views. The framework calls onFinishInflate when the bar is inflated from
 * XML, and the setters need the views it binds. Every button click goes through onClick, which
 * dispatches to whichever listeners are registered.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenritec.horoscope.res.StyleableAttrs;
import com.zenritec.horoscope.utils.DeviceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class TitleLayout extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton shareButton;
    private ImageButton selectButton;
    private View dotView;

    /**
     * Read from attributes in the constructor and held until onFinishInflate can apply them to the
     * views.
     */
    private int leftIconRes;
    private String titleText;
    private int backgroundColor;
    private TitleClickListener titleClickListener;
    private ShareClickListener shareClickListener;
    private SelectClickListener selectClickListener;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TitleLayout);
        // Index 0 is the left icon with a default drawable, 1 is the title (null when unset) and 2
        // is the background color.
        leftIconRes = a.getResourceId(0, R.drawable.qd);
        titleText = a.getString(1);
        backgroundColor = a.getColor(2, ContextCompat.getColor(getContext(), R.color.bi));
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating here rather than in the constructor means the child views exist only once
        // inflation has finished.
        inflate(getContext(), R.layout.ef, this);
        leftButton = (ImageButton) findViewById(R.id.w9);
        rightButton = (ImageButton) findViewById(R.id.wc);
        dotView = findViewById(R.id.wd);
        titleView = (TextView) findViewById(R.id.w_);
        shareButton = (ImageButton) findViewById(R.id.wb);
        selectButton = (ImageButton) findViewById(R.id.wa);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        leftButton.setImageResource(leftIconRes);
        titleView.setText(titleText);
        setBackgroundColor(backgroundColor);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public String getTitleText() {
        // Returns an empty string rather than null when the title has no text.
        return titleView.getText() == null ? "" : titleView.getText().toString();
    }

    public void setLeftRes(int id) {
        leftButton.setImageResource(id);
    }

    public void setLeftResColor(int color) {
        leftButton.setColorFilter(color);
    }

    public void setRightRes(int id) {
        // Setting an icon also makes the right button visible.
        setRightVisible(true);
        rightButton.setImageResource(id);
    }

    public void setRightSelected(boolean isSelected) {
        rightButton.setSelected(isSelected);
    }

    public boolean isRightSelected() {
        return rightButton.isSelected();
    }

    public void enableRightButton() {
        rightButton.setEnabled(true);
    }

    public void setLeftVisible(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftButtonColorFilter(int colorBlue){
        leftButton.setColorFilter(colorBlue);
    }

    public void setRightVisible(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDotVisibility(boolean visibility){
        dotView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public TextView getTvTitle() {
        return titleView;
    }

    @Override
    public void onClick(View v) {
        // Without a title listener nothing is dispatched, not even share and select clicks, which
        // otherwise go to their own listeners.
        if (titleClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.w9:
                titleClickListener.onLeftClick(v);
                break;
            case R.id.wc:
                // Right clicks are dropped while DeviceUtils reports a restricted device.
                if (!DeviceUtils.isRestricted()) {
                    titleClickListener.onRightClick(v);
                }
                break;
            case R.id.wb:
                if (shareClickListener != null) {
                    shareClickListener.onShare(v);
                }
                // the share button also notifies the select listener
            case R.id.wa:
                if (selectClickListener != null) {
                    selectClickListener.onSelect(v);
                }
                break;
        }
    }

    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setOnShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void setOnSelectClickListener(SelectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    public interface TitleClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    /**
     * Empty implementations, so callers override only the callback they need.
     */
    public abstract static class TitleClickAdapter implements TitleClickListener {

        @Override
        public void onLeftClick(View v) {

        }

        @Override
        public void onRightClick(View v) {

        }
    }

    public interface ShareClickListener {
        void onShare(View v);
    }

    public interface SelectClickListener {
        void onSelect(View v);
    }
}
