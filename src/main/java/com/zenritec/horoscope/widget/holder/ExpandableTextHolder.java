/*
 * Base holder for cards whose text collapses to seven lines behind a toggle, with each card's
 * Selectable index storing its state so a recycled view can restore it without measuring again.
 * Index 0 means not yet measured: the first bind lets the text lay out in full and, on the next
 * pre-draw, stores 1 (fits, toggle hidden) or 2 (collapsed, toggle shown). Later binds map the
 * stored index straight to a line limit and toggle look. Taps go to the subclass's onExpandClick,
 * and then the toggle is refreshed from the index.
 */
package com.zenritec.horoscope.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.Selectable;
import com.zenritec.horoscope.widget.ExpandableTextView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class ExpandableTextHolder<T extends Selectable> extends BaseHolder<T> {

    /**
     * Package-private so subclasses can call toggleState on it directly.
     */
    ExpandableTextView expandableText;
    TextView           toggleButton;
    /**
     * findViewById returns null when a layout lacks this view, and setToggleVisible checks for
     * that.
     */
    private View       divider;

    public ExpandableTextHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        expandableText = (ExpandableTextView) itemView.findViewById(R.id.yd);
        toggleButton   = (TextView)           itemView.findViewById(R.id.zt);
        divider        =                      itemView.findViewById(R.id.a1w);
    }

    @Override
    public void bindData(final T card, int position) {
        expandableText.setText(card.getText());

        // Empty text skips state handling, so the index keeps its previous value and the toggle is hidden.
        if (!TextUtils.isEmpty(card.getText())) {
            applyExpandState(card);
        } else {
            expandableText.setMaxLines(Integer.MAX_VALUE);
            setToggleVisible(View.GONE, false);
        }

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExpandClick(card, view);
                // Runs after the subclass handler, so the label reflects the index it left; only 3
                // counts as expanded.
                setToggleVisible(View.VISIBLE, card.getIndex() == 3);
            }
        });
    }

    private void applyExpandState(final Selectable card) {
        if (card.getIndex() == 0) {
            // First bind — measure to determine if text overflows 7 lines
            expandableText.setMaxLines(Integer.MAX_VALUE);
            expandableText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the check runs on one pre-draw only; returning true lets
                    // the frame draw. Example: 10 lines sets limit 7, shows the toggle and stores
                    // 2; 5 lines stores 1.
                    expandableText.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (expandableText.getLineCount() > 7) {
                        expandableText.setMaxLines(7);
                        setToggleVisible(View.VISIBLE, false);
                        card.setIndex(2);
                    } else {
                        setToggleVisible(View.GONE, false);
                        card.setIndex(1);
                    }
                    return true;
                }
            });
        } else {
            // Case 4 collapses the text and shows the toggle in its collapsed state.
            // Other index values change nothing.
            switch (card.getIndex()) {
                case 1:
                    expandableText.setMaxLines(Integer.MAX_VALUE);
                    setToggleVisible(View.GONE, false);
                    break;
                case 2:
                    expandableText.setMaxLines(7);
                    setToggleVisible(View.VISIBLE, false);
                    break;
                case 3:
                    expandableText.setMaxLines(Integer.MAX_VALUE);
                    setToggleVisible(View.VISIBLE, true);
                    break;
                case 4:
                    expandableText.setMaxLines(7);
                    setToggleVisible(View.VISIBLE, false);
                    break;
            }
        }
    }

    private void setToggleVisible(int visibility, boolean expanded) {
        if (divider != null) {
            divider.setVisibility(visibility);
        }
        toggleButton.setVisibility(visibility);
        // j9 labels the expanded look and j_ the collapsed one; the selected flag follows the same
        // choice.
        toggleButton.setText(expanded ? R.string.j9 : R.string.j_);
        toggleButton.setSelected(expanded);
    }

    public abstract void onExpandClick(T card, View view);
}
