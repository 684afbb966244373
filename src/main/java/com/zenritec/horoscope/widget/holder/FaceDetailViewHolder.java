/*
 * Binds a face reading detail item into an expandable row, where only the first row also shows a
 * user header with a face image and a title. initView lets ExpandableTextHolder find its views
 * first, then looks up this layout's views. bindData runs the parent's binding before it fills the
 * texts, the icon and two scores. A null optional text hides its view, and an expand tap toggles
 * the text and may send a statistics event.
 */
package com.zenritec.horoscope.widget.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceDetailItem;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.widget.face.FaceScoreView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceDetailViewHolder extends ExpandableTextHolder<FaceDetailItem> {

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView contentView;
    private TextView tagView;
    private TextView summaryView;
    private FaceScoreView levelScoreView;
    private FaceScoreView countScoreView;
    private TextView levelTextView;
    private TextView countTextView;
    private ImageView iconView;
    private ImageView avatarView;
    private ImageView faceImageView;
    private View placeholderView;
    private ViewGroup userInfoLayout;

    private TextView imageUrlView;
    private TextView urlView;

    public FaceDetailViewHolder(ViewGroup parent) {
        super(parent, R.layout.g7);
    }

    @Override
    public void initView(View itemView) {
        // The parent's initView must run first so that its expandableText is ready before bindData
        // and onExpandClick use it.
        super.initView(itemView);
        userInfoLayout = itemView.findViewById(R.id.cl_user_info);
        avatarView = itemView.findViewById(R.id.zz);
        faceImageView = itemView.findViewById(R.id.nw);
        placeholderView = itemView.findViewById(R.id.a00);
        titleView = itemView.findViewById(R.id.rl);
        iconView = itemView.findViewById(R.id.zq);
        imageUrlView = itemView.findViewById(R.id.gb);
        subtitleView = itemView.findViewById(R.id.m1);
        descriptionView = itemView.findViewById(R.id.a01);
        contentView = itemView.findViewById(R.id.a02);
        summaryView = itemView.findViewById(R.id.a03);
        levelScoreView = itemView.findViewById(R.id.a04);
        countScoreView = itemView.findViewById(R.id.a05);
        levelTextView = itemView.findViewById(R.id.a08);
        countTextView = itemView.findViewById(R.id.a09);
        tagView = itemView.findViewById(R.id.a0_);
        urlView = itemView.findViewById(R.id.a0a);
    }

    /**
     * Holds the last thumbnail loaded for the header; each selected first-row bind replaces it.
     */
    private Bitmap faceBitmap;

    @Override
    public void bindData(FaceDetailItem data, int position) {
        super.bindData(data, position);

        // Position 0 is the only row that shows the header; every other row hides the header
        // layout and the avatar.
        if (position == 0) {
            userInfoLayout.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);

            // A selected item loads the saved face photo as a square thumbnail sized by the du
            // dimension, so a 96 px dimension requests 96 by 96, and it shows the placeholder
            // view. Otherwise a fixed drawable is shown and the placeholder is hidden.
            if (data.getSelected()) {
                final int sizePx = faceImageView.getContext().getResources().getDimensionPixelSize(R.dimen.du);
                faceBitmap = ImageUtils.loadThumbnail(ScanFilePaths.getFacePhotoPath(), sizePx, sizePx);
                faceImageView.setImageBitmap(faceBitmap);
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                faceImageView.setImageResource(R.drawable.tm);
                placeholderView.setVisibility(View.GONE);
            }

            // getTotal serves as a drawable resource id for the title; zero means no drawable and
            // clears any drawable left from a recycled row.
            int drawable = data.getTotal();
            if (drawable != 0) {
                // The drawable goes on the trailing side: the right in left-to-right layouts, and
                // the left when HoroscopeApp reports right-to-left.
                if (!HoroscopeApp.isRtl()) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                }
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // A null title clears any text a recycled view still has.
            if (data.getTitle() != null) {
                titleView.setText(data.getTitle());
            } else {
                titleView.setText("");
            }

        } else {
            userInfoLayout.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        }

        // getScore is passed straight through as a drawable resource id.
        iconView.setImageResource(data.getScore());
        imageUrlView.setText(data.getImageUrl());

        // A null field hides its view instead of leaving it empty, and a non-null field makes a
        // view hidden by an earlier item visible again.
        if (data.getSubtitle() != null) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(data.getSubtitle());
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        if (data.getDescription() != null) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(data.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        if (data.getContent() != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(data.getContent());
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (data.getSummary() != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(data.getSummary());
        } else {
            summaryView.setVisibility(View.GONE);
        }

        // Level and count go to the score views with empty labels, and the same qj format string
        // renders each as text, so both lines share one pattern and differ only in their value.
        levelScoreView.setScore(data.getLevel(), "");
        countScoreView.setScore(data.getCount(), "");
        final String levelText = String.format(ResourceUtils.getString(R.string.qj), data.getLevel());
        levelTextView.setText(levelText);
        tagView.setText(data.getTag());

        final String countText = String.format(ResourceUtils.getString(R.string.qj), data.getCount());
        countTextView.setText(countText);
        urlView.setText(data.getUrl());
    }

    /**
     * Toggling goes through the parent's expandableText; only items of type 3 also upload
     * c000_facescan_expand, with the item's rank as the value.
     */
    @Override
    public void onExpandClick(FaceDetailItem item, View itemView) {
        expandableText.toggleState(item, itemView);
        if (item.getType() == 3) {
            StatisticsUploader.getInstance()
                    .newBuilder("c000_facescan_expand")
                    .setValue(String.valueOf(item.getRank()))
                    .upload();

        }
    }
}
