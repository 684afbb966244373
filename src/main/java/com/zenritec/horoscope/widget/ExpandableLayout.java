/*
 * Collapsible section made of a header and a content area, each filled from a layout resource
 * given in XML. Tapping the header animates the content's height from 0 up to its measured height,
 * or back down to 0, and calls the listener. An animating flag, held for the animation's duration,
 * ignores taps in between. expandTo and collapse set the content state directly without animation.
 * expandContentHeight keeps the last measured expanded height for callers.
 */
package com.zenritec.horoscope.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenritec.horoscope.res.StyleableAttrs;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ExpandableLayout extends RelativeLayout {

    private FrameLayout headerLayout;
    private FrameLayout contentLayout;

    private int duration;
    private int expandContentHeight;
    /**
     * Must be set before the header is tapped, because the click handler calls it without a null
     * check.
     */
    public FlexibleListener listener;

    /**
     * True from a tap until duration ms later. It guards the click handler and both animation
     * methods.
     */
    private boolean animating = false;

    public ExpandableLayout(Context context) {
        // Skips initViews, so the header and content fields stay null; the layout only works when
        // built with attributes.
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public void setOnFlexibleListener(FlexibleListener listener) {
        this.listener = listener;
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.fh, this);
        headerLayout = (FrameLayout) view.findViewById(R.id.y_);
        contentLayout = (FrameLayout) view.findViewById(R.id.ya);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ExpandableLayout);
        // The -1 default marks a missing attribute; both the header and the content layout are
        // required.
        final int headerLayoutId = a.getResourceId(0, -1);
        final int contentLayoutId = a.getResourceId(1, -1);

        if (headerLayoutId == -1 || contentLayoutId == -1) {
            throw new IllegalArgumentException("headerlayout or contentlayout should not be null!");
        }

        // In the layout editor, only the frame layout is inflated: no content views, click handler
        // or duration are set up.
        if (!isInEditMode()) {
            duration = a.getInt(2, 300);

            // Inflated with no parent, so explicit params supply a match_parent width and a
            // wrap_content height.
            View headerView = inflate(context, headerLayoutId, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            headerLayout.addView(headerView);

            View contentView = inflate(context, contentLayoutId, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            contentLayout.addView(contentView);

            // Content starts collapsed. Its visibility is what the click handler tests to pick the
            // direction.
            contentLayout.setVisibility(View.GONE);
            headerLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The listener is called as the animation starts, not when it ends.
                    if (!animating) {
                        if (contentLayout.getVisibility() == View.VISIBLE) {
                            collapseView(contentLayout);
                            listener.onCollapsed();
                        } else {
                            expandView(contentLayout);
                            listener.onExpanded();
                        }
                        // Set only after expandView or collapseView has run, since both return
                        // early while animating is true.
                        animating = true;
                        // Cleared by a delayed post rather than an animator listener; the timing
                        // matches because both use duration.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animating = false;
                            }
                        }, duration);
                    }
                }
            });
            a.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void expandTo(int height) {
        contentLayout.setVisibility(View.VISIBLE);
        // A fixed height replaces wrap_content. A later tap to expand measures again and animates
        // from 0.
        contentLayout.getLayoutParams().height = height;
        contentLayout.requestLayout();
    }

    public void collapse() {
        contentLayout.setVisibility(View.GONE);
    }

    public void resetExpandContentHeight() {
        // WRAP_CONTENT is -2, a marker value rather than a pixel height.
        expandContentHeight = LayoutParams.WRAP_CONTENT;
    }

    public int getExpandContentHeight() {
        return expandContentHeight;
    }

    /**
     * 执行展开视图动画
     *
     * @param view 要展开的视图
     */
    private void expandView(final View view) {
        if (animating)
            return;

        // Measures at this layout's width with unbounded height to get the full content height
        // while the content is still GONE. Example: content that measures 240px animates its
        // height linearly from 0 to 240 over duration ms.
        view.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        expandContentHeight = view.getMeasuredHeight();
        // The height is set to 0 before VISIBLE, so the content does not show at full size on the
        // first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, expandContentHeight);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * 执行收起视图动画
     *
     * @param view 要收起的视图
     */
    private void collapseView(final View view) {
        if (animating)
            return;

        // Starts from the last laid-out height of the view.
        ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // At 0 the view is hidden rather than left at zero height, so the click handler's
                // visibility test sees it as collapsed.
                if (value == 0) {
                    view.setVisibility(View.GONE);
                    expandContentHeight = 0;
                } else {
                    view.getLayoutParams().height = value;
                    view.requestLayout();
                }
            }
        });
        animator.start();
    }

    public interface FlexibleListener {
        void onExpanded();

        void onCollapsed();
    }
}
