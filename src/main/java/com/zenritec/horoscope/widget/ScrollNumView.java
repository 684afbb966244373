/*
 * Fills the view with strings of digits that slide across it at random rows, sizes and speeds,
 * turned a quarter turn so that they travel vertically on screen. start() sets up the text color
 * and starts a ScrollHandler loop: each message spawns one item and queues the next after a random
 * delay under 300 ms. stop() cancels the loop, removes all items and hides the view.
 * onWindowFocusChanged measures how many rows fit, then swaps the width and height and rotates the
 * view. Each spawned TextView runs its own TranslateAnimation and removes itself when it finishes.
 */
package com.zenritec.horoscope.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.Random;

/**
 * 横向滚动的数字串
 */
public class ScrollNumView extends RelativeLayout {
    // 单条数字串的动画时长范围
    private int maxDuration = 10000;
    private int minDuration = 5000;

    private int textSize;
    private int wordCount;
    private int textColor;
    private String[] numberPatterns = {
            "010100001010101110111010010101100110100101010010", "1010010101100   00100 01011 1010 10 100", "01 0 110010101101111011010 10 101011",
            "01000 0 1 0 10 1 0000001111001010101101", " 0101011101100000101011010101 1001011", "01 0100111010111101011101 10 1 10      0 1 101 ",
            "01 0100111010111101011101 10 1 10      0 1 101 ", " 0101010101010 ", "0101010101 11011011110110000010111101010101010110101",
            "010101010 010 11 01 010 10 1010101 1 010 10101 0"};
    private Random random = new Random(System.currentTimeMillis());
    private DisplayMetrics displayMetrics;
    /**
     * Created on the constructing thread, so its messages are handled on that thread's looper.
     */
    private ScrollHandler handler = new ScrollHandler();
    private Context context;

    // 数字的最大字体大小
    private int maxTextSize = 30;
    /**
     * Item text sizes are drawn from [minTextSize, maxTextSize) and passed to setTextSize, which
     * reads them as sp. Row height is measured at maxTextSize.
     */
    private int minTextSize = 15;

    /**
     * Row geometry: lineCount = measuredHeight / lineHeight, filled in onWindowFocusChanged or
     * later in spawnItem. A value of 0 means not yet measured.
     */
    private int measuredHeight = 0;
    private int lineHeight = 0;
    private int lineCount = 0;

    class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            spawnItem();
            // The delay falls in 0 to 299 ms. The loop continues until stop() removes the pending
            // message.
            int duration = (int) (Math.random() * 300);
            sendEmptyMessageDelayed(0, duration);
        }
    }

    public ScrollNumView(Context context) {
        this(context, null);
    }

    public ScrollNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // 启动
    public void start() {
        // No item is spawned before start(), which also fills in the color and metrics the items
        // use.
        wordCount = numberPatterns.length;
        textSize = ScreenUtils.dpToPx(8);
        textColor = ContextCompat.getColor(getContext(), R.color.s);
        displayMetrics = getResources().getDisplayMetrics();
        handler.sendEmptyMessageDelayed(0, 0);
    }

    public void stop() {
        if (handler != null) {
            // Clearing all messages breaks the self-rescheduling loop in ScrollHandler.
            handler.removeCallbacksAndMessages(null);
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setVisibility(GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        measuredHeight = getMeasuredHeight();
        lineHeight = getLineHeight();
        // The row count uses the height before the swap below. For example, a 400 px height with
        // 20 px lines gives 20 rows.
        lineCount = measuredHeight / lineHeight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Width and height are swapped and the view is rotated 90 degrees about its centre;
        // translating by half the size difference realigns it. For example, 400 x 800 becomes 800
        // x 400, shifted by -200 in x and +200 in y.
        lp.width = getMeasuredHeight();
        lp.height = getMeasuredWidth();
        requestLayout();
        setTranslationX(-Math.abs(getHeight() - getWidth()) / 2);
        setTranslationY(Math.abs(getHeight() - getWidth()) / 2);
        setRotation(90);
    }

    /**
     * 添加一条滚动的数字串
     */
    private void spawnItem() {
        // 单条数字串
        ScrollItem scrollItem = new ScrollItem();
        int posNum = (int) (Math.random() * wordCount);
        String text = numberPatterns[posNum];
        // The size falls in [15, 30), truncated to an int.
        int textSize = (int) (minTextSize + (maxTextSize - minTextSize) * Math.random());
        scrollItem.view = new TextView(context);
        scrollItem.view.setText(text);
        scrollItem.view.setTextSize(textSize);
        scrollItem.view.setTextColor(textColor);

        // The width comes from the view's paint, so it must be measured after setTextSize above.
        float wordWidth = measureTextWidth(scrollItem, text, textSize);
        scrollItem.width = (int) wordWidth;
        scrollItem.duration = (int) (minDuration + (maxDuration - minDuration) * Math.random());

        // If no focus change has arrived yet, the rows are measured here from the current height.
        if (lineCount == 0) {
            measuredHeight = getMeasuredHeight();
            lineHeight = getLineHeight();
            lineCount = measuredHeight / lineHeight;
        }
        // If there are still no rows (the height is less than one line), the item goes on one of
        // the first five rows, because nextInt needs a positive bound.
        if (lineCount == 0) {
            int randomHeight = random.nextInt(5) * lineHeight;
            scrollItem.topMargin = randomHeight;
        } else {
            int randomHeight = random.nextInt(lineCount) * lineHeight;
            scrollItem.topMargin = randomHeight;
        }

        addItemView(scrollItem);
    }

    /**
     * 添加动画item
     */
    private void addItemView(final ScrollItem scrollItem) {
        int left = getLeft();
        int right = getRight();
        // Travel distance: the view's width less its left padding.
        int screenWidth = right - left - getPaddingLeft();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.topMargin = scrollItem.topMargin;

        addView(scrollItem.view, layoutParams);

        TranslateAnimation translateAnimation = createSlideAnimation(scrollItem, screenWidth);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each item removes itself once it has crossed, so children do not pile up while
                // the loop runs.
                scrollItem.view.clearAnimation();
                removeView(scrollItem.view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scrollItem.view.startAnimation(translateAnimation);
    }

    private TranslateAnimation createSlideAnimation(ScrollItem scrollItem, int screenWidth) {
        // Starts with the text just off the start edge (x = -width) and ends at screenWidth, past
        // the far edge. fillAfter holds that end position until the view is removed.
        TranslateAnimation translateAnimation = new TranslateAnimation(-scrollItem.width, screenWidth, 0, 0);
        translateAnimation.setDuration(scrollItem.duration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Returns the pixel width of the text's glyph bounds under the item's current paint.
     */
    public float measureTextWidth(ScrollItem scrollItem, String text, float textSize) {
        Rect r = new Rect();
        scrollItem.view.getPaint().getTextBounds(text, 0, text.length(), r);
        return r.width();
    }

    /**
     * Row height is the glyph-bounds height of the first pattern at maxTextSize, so rows fit the
     * largest text.
     */
    private int getLineHeight() {
        ScrollItem scrollItem = new ScrollItem();
        String text = numberPatterns[0];
        scrollItem.view = new TextView(context);
        scrollItem.view.setText(text);
        scrollItem.view.setTextSize(maxTextSize);
        Rect r = new Rect();
        scrollItem.view.getPaint().getTextBounds(text, 0, text.length(), r);
        return r.height();
    }
}
