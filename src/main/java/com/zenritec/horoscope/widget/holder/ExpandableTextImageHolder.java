/*
 * Variant of the expandable-text holder with an arrow image and an extra index state, 5, which
 * trims the text to four lines, marks the toggle selected, shows the arrow and removes the
 * toggle's top margin. Indices 0 to 4 measure or restore the seven-line collapse as in the plain
 * holder, with the toggle shown for every state but 1. A tap only forwards the card to
 * onExpandClick; this class does not restyle anything after a click.
 */
package com.zenritec.horoscope.widget.holder;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.Selectable;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.ExpandableTextView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class ExpandableTextImageHolder<T extends Selectable> extends BaseHolder<T> {

    ExpandableTextView expandableText;
    TextView           toggleButton;
    private ImageView  arrowImage;

    /**
     * Package-private, as is onExpandClick, so only holders in this package can extend it.
     */
    ExpandableTextImageHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void initView(View itemView) {
        expandableText = (ExpandableTextView) itemView.findViewById(R.id.yd);
        toggleButton   = (TextView)           itemView.findViewById(R.id.yf);
        arrowImage     = (ImageView)          itemView.findViewById(R.id.ye);
    }

    @Override
    public void bindData(final T card, int position) {
        expandableText.setText(card.getText());

        if (!TextUtils.isEmpty(card.getText())) {
            applyExpandState(card);
        } else {
            expandableText.setMaxLines(Integer.MAX_VALUE);
            // Both the toggle and the arrow are hidden, and the card's index is left as it was.
            toggleButton.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
        }

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onExpandClick(card, view);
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
                    // Removing the listener first makes the measurement run once; returning true
                    // lets the frame draw.
                    expandableText.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (expandableText.getLineCount() > 7) {
                        expandableText.setMaxLines(7);
                        card.setIndex(2);
                        toggleButton.setVisibility(View.VISIBLE);
                        arrowImage.setVisibility(View.GONE);
                    } else {
                        card.setIndex(1);
                        // The text fits, so the toggle and the arrow are hidden.
                        toggleButton.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
        } else {
            // The arrow shows in state 5 only.
            toggleButton.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            // Index values without a case keep the shown toggle and hidden arrow set above, and
            // the line limit stays as it was.
            switch (card.getIndex()) {
                case 1:
                    expandableText.setMaxLines(Integer.MAX_VALUE);
                    toggleButton.setVisibility(View.GONE);
                    arrowImage.setVisibility(View.GONE);
                    break;
                case 2:
                    expandableText.setMaxLines(7);
                    break;
                case 3:
                    expandableText.setMaxLines(Integer.MAX_VALUE);
                    break;
                case 4:
                    expandableText.setMaxLines(7);
                    break;
                case 5:
                    toggleButton.setSelected(true);
                    expandableText.setMaxLines(4);
                    arrowImage.setVisibility(View.VISIBLE);
                    // The cast requires the toggle's parent to be a ConstraintLayout.
                    ConstraintLayout.LayoutParams params =
                            (ConstraintLayout.LayoutParams) toggleButton.getLayoutParams();
                    params.topMargin = ScreenUtils.dp2px(0f);
                    toggleButton.setLayoutParams(params);
                    break;
            }
        }
    }

    abstract void onExpandClick(T card, View view);
}
