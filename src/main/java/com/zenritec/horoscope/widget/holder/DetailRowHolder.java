/*
 * Binds a ChoiceItem into a detail row. The title is always shown; the other views depend on which
 * localized string the title equals. A title equal to R.string.qq loads the first value as a
 * circle-cropped image. Any other title shows the first value as text. A title equal to
 * R.string.es also parses the second value as a score and shows a rank label and icon taken from
 * ResourceUtils.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenritec.horoscope.entity.model.ChoiceItem;
import com.zenritec.horoscope.utils.ResourceUtils;

import image.transform.bitmap.crop.CircleCrop;
import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class DetailRowHolder extends BaseHolder<ChoiceItem> {

    private TextView titleText;
    private ImageView iconImage;
    private TextView valueText;
    private TextView extraText;
    private ImageView flagImage;

    public DetailRowHolder(ViewGroup parent) {
        super(parent, R.layout.gr);
    }

    @Override
    public void initView(View itemView) {
        titleText = (TextView) itemView.findViewById(R.id.gb);
        iconImage = (ImageView) itemView.findViewById(R.id.gj);
        valueText = (TextView) itemView.findViewById(R.id.a1x);
        extraText = (TextView) itemView.findViewById(R.id.a1y);
        flagImage = (ImageView) itemView.findViewById(R.id.hp);
    }

    @Override
    public void bindData(ChoiceItem data, int position) {
        titleText.setText(data.getTitle());
        // The optional views are reset to GONE on every bind because holders are recycled. Without
        // this, a row could keep the rank label or flag of a previous item.
        extraText.setVisibility(View.GONE);
        flagImage.setVisibility(View.GONE);
        // The branch is chosen by comparing the title text with a localized string, so it depends
        // on the item's title matching the current locale's text exactly.
        if (data.getTitle().equals(ResourceUtils.getString(R.string.qq))) {
            iconImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.GONE);
            // Here the first value is the image source for Glide. CircleCrop crops it to a circle
            // before it goes into iconImage.
            Glide.with(itemView.getContext()).load(data.getValues()[0])
                    .bitmapTransform(new Transformation[]{new CircleCrop(itemView.getContext())}).into(iconImage);
        } else {
            iconImage.setVisibility(View.GONE);
            // A null first value hides the value text, and the rank views stay hidden from the
            // reset above.
            if (data.getValues()[0] != null) {
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(data.getValues()[0]);
                if (data.getTitle().equals(ResourceUtils.getString(R.string.es))) {
                    // The second value must be a decimal integer, or Integer.parseInt throws
                    // NumberFormatException. For example, "85" gives 85, which then picks both the
                    // label and the icon.
                    int score = Integer.parseInt(data.getValues()[1]);
                    extraText.setVisibility(View.VISIBLE);
                    extraText.setText(ResourceUtils.getRankLabel(score));
                    flagImage.setVisibility(View.VISIBLE);
                    flagImage.setImageResource(ResourceUtils.getRankIcon(score));
                }
            } else {
                valueText.setVisibility(View.GONE);
            }
        }
    }
}
