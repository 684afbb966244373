/*
 * Binds a recommendation card whose icon, title and description come from resource ids on the card
 * item. Binding also calls the card's onDismiss with an event name and hides the badge for lucky
 * users. It also records today's date in the app settings preferences under
 * key_report_guide_card_show_date.
 */
package com.zenritec.horoscope.widget.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.engine.stats.RecommendCards;
import com.zenritec.horoscope.utils.DateUtils2;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ReportGuideHolder extends BaseHolder<RecommendCards.CardItem> {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView badgeView;

    public ReportGuideHolder(ViewGroup parent) {
        super(parent, R.layout.g3);
    }

    @Override
    public void initView(View rootView) {
        iconView = (ImageView) rootView.findViewById(R.id.zu);
        titleView = (TextView) rootView.findViewById(R.id.gb);
        subtitleView = (TextView) rootView.findViewById(R.id.x3);
        badgeView = (ImageView) rootView.findViewById(R.id.zv);
    }

    @Override
    public void bindData(final RecommendCards.CardItem cardItem, int position) {
        iconView.setImageResource(cardItem.iconResId);
        titleView.setText(cardItem.titleResId);
        subtitleView.setText(cardItem.descResId);
        // A tap runs the card's primary action, then finishes the hosting screen when the item's
        // context is an Activity.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardItem.onPrimaryAction(v.getContext(), "c000_orientation_card_post");
                if (itemView.getContext() instanceof Activity) {
                    ((Activity) itemView.getContext()).finish();
                }
            }
        });
        cardItem.onDismiss("f000_orientation_card_post");

        // The badge is only ever hidden here; nothing in this holder shows it again.
        if (LuckyUser.getInstance().isLuckyUser()) {
            badgeView.setVisibility(View.GONE);
        }

        // The date is rewritten on each bind, so it holds the last day the card was bound.
        SharedPreferenceHelper.open("sp_app_setting")
                .putStringSync("key_report_guide_card_show_date",
                        DateUtils2.getTodayDate());
    }
}
