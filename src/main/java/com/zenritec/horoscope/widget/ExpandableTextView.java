/*
 * Text view that animates its height between a line-limited state and its full height. toggleState
 * reads and flips a Selectable's index: 3 means expanded, 2 collapsed, and other values are
 * ignored. It disables the given toggle view for the animation and picks expand or collapse.
 * expandView stores the current height in collapsedHeight before lifting the line limit, and
 * collapseView animates back to that stored height, so an expand must come before a collapse. Both
 * end by restoring wrap_content and re-enabling the toggle view.
 */
package com.zenritec.horoscope.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenritec.horoscope.entity.model.horoscope.Selectable;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * The height before the last expand; 0 until expandView runs.
     */
    private int collapsedHeight;
    private long animDuration = 300;
    private TimeInterpolator expandInterpolator;
    private TimeInterpolator collapseInterpolator;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        expandInterpolator = new AccelerateDecelerateInterpolator();
        collapseInterpolator = new AccelerateDecelerateInterpolator();
        // Sets 1.2x line spacing, and an ellipsis at the end when lines are cut off.
        setLineSpacing(0, 1.2f);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void toggleState(final Selectable selectable,
                            final View view) {
        // Disabled so that taps during the animation are ignored. It is re-enabled in
        // onAnimationEnd, or at once when the index is neither 2 nor 3.
        view.setEnabled(false);
        if (selectable.getIndex() == 3) {
            selectable.setIndex(2);
            collapseView(view);
        } else if (selectable.getIndex() == 2) {
            selectable.setIndex(3);
            expandView(view);
        } else {
            view.setEnabled(true);
        }
    }

    private void collapseView(final View view) {
        // Animates from the current height down to collapsedHeight. The 7-line limit applies only
        // at the end, so the text stays whole while it shrinks.
        ValueAnimator animator = ValueAnimator.ofInt(getMeasuredHeight(), collapsedHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (int) animator.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setMaxLines(7);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Back to wrap_content so that later text changes can resize the view.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                view.setEnabled(true);
            }
        });
        animator.setInterpolator(collapseInterpolator);
        animator.setDuration(animDuration).start();
        view.animate().rotationBy(0).setDuration(animDuration).start();
    }

    private void expandView(final View view) {
        // The first measure keeps the current line limit and gives the collapsed height. The
        // second, after the limit is lifted, gives the full height. Example: 210px then 360px, so
        // the height animates from 210 to 360.
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        collapsedHeight = getMeasuredHeight();
        // The limit is lifted before the animation, so the growing height reveals new lines
        // instead of ellipsizing them.
        setMaxLines(Integer.MAX_VALUE);
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int expandedNormalHeight = getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, expandedNormalHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = (int) animator.getAnimatedValue();
                setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // Restores wrap_content so the final height follows the text instead of the last
                // animated value.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
                view.setEnabled(true);
            }
        });
        animator.setInterpolator(expandInterpolator);
        animator.setDuration(animDuration).start();
        view.animate().rotationBy(0).setDuration(animDuration).start();
    }
}
