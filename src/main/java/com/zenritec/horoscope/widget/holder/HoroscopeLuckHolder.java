/*
 * Fills a card from a DualRangeCard with two labelled pairs of rows, round icons above captions,
 * built in code once per holder and refreshed in place on later binds. For Korean, Chinese and
 * Japanese the range label comes before the fl string with no space; other languages get fl, a
 * space, then the label. The start digits feed the first pair of rows and the end digits the
 * second.
 */
package com.zenritec.horoscope.widget.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.model.horoscope.DualRangeCard;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.RoundImageView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Shows a DualRangeCard as a title with a row of images and a row of texts, plus a second labelled pair
 * that is hidden when start equals end.
 */
public class HoroscopeLuckHolder extends BaseHolder<DualRangeCard> {
    private TextView         titleView;
    private LinearLayout     firstImageRow,  firstTextRow;
    private TextView         subtitleView;
    private LinearLayout     secondImageRow, secondTextRow;

    public HoroscopeLuckHolder(ViewGroup parent) {
        super(parent, R.layout.fr);
    }

    @Override
    public void initView(View itemView) {
        titleView       = (TextView)     itemView.findViewById(R.id.z2);
        subtitleView    = (TextView)     itemView.findViewById(R.id.z5);
        firstImageRow   = (LinearLayout) itemView.findViewById(R.id.z3);
        firstTextRow    = (LinearLayout) itemView.findViewById(R.id.z4);
        secondImageRow  = (LinearLayout) itemView.findViewById(R.id.z6);
        secondTextRow   = (LinearLayout) itemView.findViewById(R.id.z7);
    }

    @Override
    public void bindData(DualRangeCard holoCardItem, int index) {
        // Example with a start label "A": other languages show fl + " A", while the three listed
        // languages show "A" + fl.
        if (!LanguageManager.isKorean() && !LanguageManager.isChinese() && !LanguageManager.isJapanese()) {
            titleView.setText(itemView.getContext().getString(R.string.fl) + " " + holoCardItem.getStartLabel());
            subtitleView.setText(itemView.getContext().getString(R.string.fl) + " " + holoCardItem.getEndLabel());
        } else {
            titleView.setText(holoCardItem.getStartLabel() + itemView.getContext().getString(R.string.fl));
            subtitleView.setText(holoCardItem.getEndLabel() + itemView.getContext().getString(R.string.fl));
        }
        // The same array drives the image row and the text row of its pair, so icons and captions
        // line up by index.
        fillImageRow(firstImageRow,  holoCardItem.getStartDigits());
        fillImageRow(secondImageRow, holoCardItem.getEndDigits());
        fillTextRow(firstTextRow,    holoCardItem.getStartDigits());
        fillTextRow(secondTextRow,   holoCardItem.getEndDigits());

        // Visibility is set both ways here, so a holder reused for an item with a
        // different start and end shows these views again.
        if (holoCardItem.getStart() == holoCardItem.getEnd()) {
            subtitleView.setVisibility(View.GONE);
            secondImageRow.setVisibility(View.GONE);
            secondTextRow.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            secondImageRow.setVisibility(View.VISIBLE);
            secondTextRow.setVisibility(View.VISIBLE);
        }
    }

    private FrameLayout createImageCell() {
        // The dimension is read in pixels and used for the cell height and both sides of the icon;
        // width 0 with weight 1 makes all cells in a row share its width equally.
        int size = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ci);
        FrameLayout cell = new FrameLayout(itemView.getContext());
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, size, 1f));

        RoundImageView icon = new RoundImageView(itemView.getContext());
        // Half the size uses integer division, so a size of 45 passes 22 to dp2px.
        icon.setRadius(ScreenUtils.dp2px(size / 2));
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(size, size);
        icon.setLayoutParams(iconParams);
        // The gravity goes on the same params object the icon already holds, so the icon is
        // centred in its cell.
        iconParams.gravity = Gravity.CENTER;
        icon.setBackgroundColor(Color.parseColor("#fff6e0"));
        // CENTER_INSIDE only scales a drawable down when it is larger than the icon, keeping it
        // whole and centred.
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        cell.addView(icon);
        return cell;
    }

    private TextView createTextCell() {
        // The size comes back in pixels, hence COMPLEX_UNIT_PX below, which avoids a second
        // scaling.
        int textSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cj);
        TextView label = new TextView(itemView.getContext());
        label.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(Color.parseColor("#8a8a8a"));
        return label;
    }

    private void fillImageRow(LinearLayout row, int[] drawableIds) {
        // An empty row means this holder has not been bound yet, so cells are created. Later binds
        // reuse them by position, so every bind must pass as many ids as the first one did.
        if (row.getChildCount() == 0) {
            // First bind — create cells
            for (int i = 0; i < drawableIds.length; i++) {
                FrameLayout cell = createImageCell();
                ImageView icon = (ImageView) cell.getChildAt(0);
                // Each entry goes through ResourceUtils.getDrawableRes to get the drawable id; it
                // is not used directly.
                icon.setImageResource(ResourceUtils.getDrawableRes(drawableIds[i]));
                row.addView(cell);
            }
        } else {
            // Already created — just update images
            for (int i = 0; i < drawableIds.length; i++) {
                FrameLayout cell = (FrameLayout) row.getChildAt(i);
                ImageView icon = (ImageView) cell.getChildAt(0);
                icon.setImageResource(ResourceUtils.getDrawableRes(drawableIds[i]));
            }
        }
    }

    private void fillTextRow(LinearLayout row, int[] textIds) {
        // Same rule as fillImageRow: create once, then update by position, with each text resolved
        // through ResourceUtils.getText.
        if (row.getChildCount() == 0) {
            for (int i = 0; i < textIds.length; i++) {
                TextView label = createTextCell();
                label.setText(ResourceUtils.getText(textIds[i]));
                row.addView(label);
            }
        } else {
            for (int i = 0; i < textIds.length; i++) {
                TextView label = (TextView) row.getChildAt(i);
                label.setText(ResourceUtils.getText(textIds[i]));
            }
        }
    }
}
