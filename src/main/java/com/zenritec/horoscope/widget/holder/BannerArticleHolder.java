/*
 * Binds banner article cards onto the expandable text-and-image row. Before the parent binds the
 * shared text, bindData rewrites a category-4 card's index from the purchase state; it then sets
 * the banner title, the icon background and an optional badge background. An expand tap toggles
 * the text and then acts on the card's resulting index, either restyling the inherited toggle
 * button or opening the premium guide. The index is written onto the card itself, so it stays on
 * the data after binding.
 */
package com.zenritec.horoscope.widget.holder;

import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.horoscope.activity.premium.PremiumDialogEngine;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.entity.model.horoscope.ArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.BannerInfo;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class BannerArticleHolder extends ExpandableTextImageHolder<ArticleCard> implements View.OnClickListener {

    private TextView titleView;

    private ImageView badgeView;
    private ImageView iconView;

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        iconView = (ImageView) contentView.findViewById(R.id.fz);
        badgeView = (ImageView) contentView.findViewById(R.id.vm);
        titleView = (TextView) contentView.findViewById(R.id.gb);
    }

    @Override
    public void bindData(ArticleCard data, int position) {
        // Runs before super.bindData so the parent already sees the adjusted index. For example, a
        // category-4 card without purchase 3 binds with index 5.
        adjustCategory(data);
        super.bindData(data, position);
        BannerInfo bannerInfo = data.getBanner();
        titleView.setText(bannerInfo.getTitle());
        loadBackground(iconView, bannerInfo.getIconRes());
        // Zero is never a valid resource id, so in that case the badge keeps whatever background
        // an earlier bind gave it.
        if (bannerInfo.getSecondaryIcon() != 0) {
            loadBackground(badgeView, bannerInfo.getSecondaryIcon());
        }
    }

    // Premium cards stay locked until the purchase is owned
    private void adjustCategory(ArticleCard data) {
        if (data.getCategory() == 4) {
            // An owned purchase gives index 0. Otherwise the card gets index 5, for which
            // updateBadge opens the premium guide instead of restyling the button.
            if (SubscriptionManager.isPurchased(3)) {
                data.setIndex(0);
            } else {
                data.setIndex(5);
            }
        }
    }

    @Override
    void onExpandClick(ArticleCard data, View view) {
        expandableText.toggleState(data, view);
        // The index is read after toggleState, so the badge follows whatever index the toggle
        // leaves on the card.
        updateBadge(data.getIndex());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vm:
                break;
            default:
                break;
        }

    }

    protected BannerArticleHolder() {
        super(null, 0);
    }

    /**
     * The drawable goes into a SimpleTarget that sets it as the view's background rather than its
     * image. dontAnimate applies it without a transition.
     */
    private void loadBackground(final View view, @DrawableRes int res) {
        Glide.with(view.getContext())
                .load(res)
                .dontAnimate()
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        ViewCompat.setBackground(view, resource);
                    }
                });
    }

    private void updateBadge(int state) {
        // State 1 hides the button, and states 2 and 3 show it with their own color, text and
        // background. State 5 opens the premium guide, and any other value leaves the button
        // untouched.
        switch (state) {
            case 1:
                toggleButton.setVisibility(View.GONE);
                break;
            case 2:
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setTextColor(getItemView().getResources().getColor(R.color.cb));
                toggleButton.setText(R.string.w6);
                toggleButton.setBackground(getItemView().getResources().getDrawable(R.drawable.ar));
                break;
            case 3:
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setTextColor(getItemView().getResources().getColor(R.color.c9));
                toggleButton.setText(R.string.w5);
                toggleButton.setBackground(getItemView().getResources().getDrawable(R.drawable.as));
                break;
            case 5:
                PremiumDialogEngine.showPremiumGuide(3);
                break;
        }
    }
}
