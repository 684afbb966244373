/*
 * Shows a compatibility card built from a StatsCard. The two icons are picked from the luck and
 * love values, three tip texts are shown, and the score view is fed the wealth value. initView,
 * called once from the base constructor, finds the views. bindData fills them and installs a
 * handler on the link image that opens a web page and records a statistics event.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.WebActivity;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.StatsCard;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.widget.ZodiacCompatScoreView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class CompatibilityHolder extends BaseHolder<StatsCard> {
    private ImageView linkView;

    private TextView titleView;

    private ImageView leftIcon;
    private ImageView rightIcon;

    private ZodiacCompatScoreView scoreView;

    private TextView ratingText;

    public CompatibilityHolder(ViewGroup parent) {
        super(parent, R.layout.fo);
    }

    @Override
    public void initView(View contentView) {
        leftIcon = (ImageView) contentView.findViewById(R.id.yk);
        rightIcon = (ImageView) contentView.findViewById(R.id.ym);
        titleView = (TextView) contentView.findViewById(R.id.l5);
        linkView = (ImageView) contentView.findViewById(R.id.yp);
        // nameView is declared further down the class, which Java permits, and it is still
        // assigned here during construction.
        nameView = (TextView) contentView.findViewById(R.id.yn);
        ratingText = (TextView) contentView.findViewById(R.id.yo);
        scoreView = (ZodiacCompatScoreView) contentView.findViewById(R.id.yl);
    }

    private TextView nameView;

    @Override
    public void bindData(StatsCard data, int position) {
        leftIcon.setImageResource(ResourceUtils.getCompatibilityIconRes(data.getLuck()));
        rightIcon.setImageResource(ResourceUtils.getCompatibilityIconRes(data.getLove()));
        titleView.setText(data.getLuckTip());

        nameView.setText(data.getLoveTip());
        ratingText.setText(data.getWealthTip());
        scoreView.setScore(data.getWealth());

        // A new listener replaces the previous one on every bind, so a recycled row never keeps a
        // stale handler. The handler does not read the bound card.
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens in the in-app WebActivity before the click event is uploaded.
                WebActivity.start(v.getContext(), "https://www.ganeshaspeaks.com/");
                StatisticsUploader.getInstance().newBuilder("c000_compatibility_copyright").upload();
            }
        });
    }
}
