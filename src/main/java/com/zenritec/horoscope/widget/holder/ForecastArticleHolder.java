/*
 * Binds forecast article cards in the forecast list. bindData first lets the expandable parent
 * bind the shared text. For ForecastArticleCard data it then shows the loading, content or failure
 * panel from the card's count, sets the title and date range, and either wires the author and
 * promotion links for English or hides them, and swaps the banner icon for the forecast's image.
 * The card's index then decides the arrow visibility, the divider margin and the toggle style.
 * Clicks route through one onClick by view id, and the link targets travel as view tags that the
 * URL builders read at click time.
 */
package com.zenritec.horoscope.widget.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.WebActivity;
import com.zenritec.horoscope.activity.forecast.ForecastListAdapter;
import com.zenritec.horoscope.activity.premium.PremiumDialogEngine;
import com.zenritec.horoscope.activity.zodiacselected.ZodiacSelectedActivity;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.entity.model.horoscope.ArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.BannerInfo;
import com.zenritec.horoscope.entity.model.horoscope.ForecastArticleCard;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ForecastArticleHolder extends ExpandableTextImageHolder<ArticleCard> implements View.OnClickListener {

    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private View divider;
    /**
     * Holds the layout's original bottom margin, captured once in initView. bindData uses it to
     * restore the margin after a row with index 1 or 5 has set it to 20dp.
     */
    private int dividerBottomMargin;
    private TextView authorView;
    private TextView promotionView;
    /**
     * Stays null when the one-argument constructor is used, and retry taps then do nothing.
     */
    private ForecastListAdapter.RetryListener forecastListener;

    public ForecastArticleHolder(ViewGroup parent, ForecastListAdapter.RetryListener retryListener) {
        super(parent, R.layout.gf);
        // Assigned only after super() returns, so it is unset while the base constructor runs
        // initView. It is read later, inside click handlers.
        forecastListener = retryListener;
    }

    public ForecastArticleHolder(ViewGroup parent) {
        super(parent, R.layout.gf);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        imageView = (ImageView) contentView.findViewById(R.id.vm);
        titleView = (TextView) contentView.findViewById(R.id.rl);
        subtitleView = (TextView) contentView.findViewById(R.id.a17);
        arrowView = (ImageView) contentView.findViewById(R.id.a1a);
        divider = contentView.findViewById(R.id.f4);
        dividerBottomMargin = ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).bottomMargin;
        authorView = (TextView) contentView.findViewById(R.id.a18);
        promotionView = (TextView) contentView.findViewById(R.id.a19);

        // The holder is the listener for these three views. authorView and promotionView get it
        // later, in bindForecastActions, and only on the English path.
        arrowView.setOnClickListener(this);
        contentView.findViewById(R.id.a16).setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void bindData(ArticleCard data, int position) {
        super.bindData(data, position);
        // Reset to visible on every bind, because a recycled row may have hidden it under a
        // previous card's index or language path.
        arrowView.setVisibility(View.VISIBLE);
        BannerInfo bannerInfo = data.getBanner();
        if (data instanceof ForecastArticleCard) {
            ForecastArticleCard forecast = (ForecastArticleCard) data;
            setupSwitchListener(forecast);
            // getStateText indexes a string array with id - 1, so forecast ids start at 1. An id
            // outside 1 to the array length throws ArrayIndexOutOfBoundsException.
            titleView.setText(getStateText(titleView.getContext(), forecast.getForecast().getId()));
            subtitleView.setText(forecast.getForecast().getDateRange());
            authorView.setVisibility(View.VISIBLE);
            promotionView.setVisibility(View.VISIBLE);
            // Outside English, the arrow, author and promotion views are hidden and the author
            // click listener is removed. A recycled row therefore cannot open an author page.
            if (!LanguageManager.isEnglish()) {
                arrowView.setVisibility(View.GONE);
                promotionView.setVisibility(View.GONE);
                authorView.setVisibility(View.GONE);
                authorView.setText(forecast.getLabel());
                authorView.setOnClickListener(null);
                promotionView.setText(null);
            } else {
                bindForecastActions(forecast);
            }
            // The icon is written into the card's BannerInfo, so imageView below shows the
            // forecast-specific image and the data object keeps it.
            bannerInfo.setIconRes(ResourceUtils.getForecastBannerRes(forecast.getForecast().getId()));
        } else {
            authorView.setVisibility(View.GONE);
            promotionView.setVisibility(View.GONE);
        }
        imageView.setImageResource(bannerInfo.getIconRes());
        // Both branches reassign the params, so a recycled row never keeps the previous card's
        // margin. With index 1 or 5 the margin becomes 20dp converted to pixels.
        if (data.getIndex() == 1 || data.getIndex() == 5) {
            arrowView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            params.bottomMargin = ScreenUtils.dpToPx(20.0F);
            divider.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            params.bottomMargin = dividerBottomMargin;
            divider.setLayoutParams(params);
        }
        // updateState handles only 1, 2 and 3. For index 5 or 0 the toggle keeps its previous
        // look.
        updateState(data.getIndex());
    }

    private void bindForecastActions(ForecastArticleCard data) {
        // Levels 1 and 2 show one author string, and levels 3 to 5 show another. The string
        // resource id is stored as the tag so that getAuthorUrl can choose the matching page. Any
        // other level keeps the text and tag from an earlier bind.
        switch (data.getLevel()) {
            case 1:
            case 2:
                authorView.setText(Html.fromHtml(ResourceUtils.getString(R.string.m1)));
                authorView.setTag(R.string.m1);
                break;
            case 3:
            case 4:
            case 5:
                authorView.setText(Html.fromHtml(ResourceUtils.getString(R.string.m8)));
                authorView.setTag(R.string.m8);
                break;
        }
        promotionView.setText(Html.fromHtml(ResourceUtils.getString(R.string.m7)));
        // The level is stored as an Integer tag on both the promotion and arrow views.
        // getPromotionUrl maps it to a page at click time.
        promotionView.setTag(data.getLevel());
        arrowView.setTag(data.getLevel());
        authorView.setOnClickListener(this);
        promotionView.setOnClickListener(this);
    }

    // Loading state: 1 loaded, 2 loading, 3 load failed
    private void setupSwitchListener(final ForecastArticleCard forecast) {
        // These views are looked up on every bind. If the spinner or the content layout is not
        // found, the method returns before wiring anything.
        View loadingPb = getItemView().findViewById(R.id.k3);
        View forecastContentLayout = getItemView().findViewById(R.id.cl_content);
        View loadingTv = getItemView().findViewById(R.id.h8);
        View noDataIv = getItemView().findViewById(R.id.k4);
        View noData = getItemView().findViewById(R.id.k5);
        if (loadingPb == null || forecastContentLayout == null) {
            return;
        }
        // A single listener serves both no-data views. It calls the retry listener and logs the
        // reload event with the card's level, and it does nothing when no retry listener was
        // given.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( forecastListener != null){
                    forecastListener.onRetry();
                    StatisticsUploader.getInstance().newBuilder("c000_forecast_reload")
                            .setParam(String.valueOf(forecast.getLevel())).upload();
                }
            }
        };
        noDataIv.setOnClickListener(clickListener);
        noData.setOnClickListener(clickListener);
        switch (forecast.getCount()) {
            case 1:
                // Count 1 changes only the spinner and content visibility. The loading text and
                // no-data views keep whatever visibility an earlier bind set.
                loadingPb.setVisibility(View.GONE);
                forecastContentLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingPb.setVisibility(View.VISIBLE);
                forecastContentLayout.setVisibility(View.GONE);
                loadingTv.setVisibility(View.VISIBLE);
                noDataIv.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                break;
            case 3:
                forecastContentLayout.setVisibility(View.GONE);
                loadingPb.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the loading text's space in the layout while
                // the retry views show.
                loadingTv.setVisibility(View.INVISIBLE);
                noDataIv.setVisibility(View.VISIBLE);
                noData.setVisibility(View.VISIBLE);

                // Uploaded each time a failed card is bound, so rebinding the same card logs the
                // failure again.
                StatisticsUploader.getInstance().newBuilder("f000_forecast_fail")
                        .setParam(String.valueOf(forecast.getLevel())).upload();
                break;
            default:
                break;
        }
    }

    private String getStateText(Context context, int forecastId) {
        return context.getResources().getStringArray(R.array.j)[forecastId - 1];
    }

    @Override
    void onExpandClick(ArticleCard data, View view) {
        // When upgrades are disabled, expanding opens the card's source URL instead of toggling
        // the text. Otherwise, index 5 shows the premium guide and returns without toggling.
        if (UserInstallInfo.getInstance().isUpgradeDisabled()) {
            WebActivity.start(view.getContext(), data.getSourceUrl());
        } else {
            if (data.getIndex() == 5) {
                PremiumDialogEngine.showPremiumGuide(3);
                return;
            }
            expandableText.toggleState(data, view);
            // The index is read after toggleState, so the button reflects the index that
            // toggleState leaves on the card.
            updateState(data.getIndex());
        }
    }

    private void updateState(int state) {
        switch (state) {
            case 1:
                toggleButton.setVisibility(View.GONE);
                break;
            case 2:
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setText(R.string.w6);
                // The selected flag lets state-list resources style the button differently for
                // state 2, which is selected, and state 3, which is not.
                toggleButton.setSelected(true);
                break;
            case 3:
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setText(R.string.w5);
                toggleButton.setSelected(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vm:
            case R.id.a16:
                ZodiacSelectedActivity.start(v.getContext(), 2);
                StatisticsUploader.getInstance().newBuilder("c000_horoscope_change").upload();
                break;
            case R.id.a18:
                WebActivity.start(v.getContext(), getAuthorUrl(v.getTag()));
                StatisticsUploader.getInstance().newBuilder("c000_tarot_author").upload();
                break;
            case R.id.a19:
                WebActivity.start(v.getContext(), getPromotionUrl(v.getTag()));
                StatisticsUploader.getInstance().newBuilder("c000_tarot_promotion").upload();
                break;
            // The arrow reuses the promotion URL builder and reads the level tag from
            // bindForecastActions. If no tag was ever set, the tag is null and the builder returns
            // an empty string.
            case R.id.a1a:
                WebActivity.start(v.getContext(), getPromotionUrl(v.getTag()));
                StatisticsUploader.getInstance().newBuilder("c000_compatibility_copyright").upload();
                break;
            default:
                break;
        }
    }

    private String getAuthorUrl(Object tag) {
        // The tag is the string resource id stored by bindForecastActions. R.string.m1 picks the
        // first bio page and any other Integer picks the second, while a null or non-Integer tag
        // gives an empty string. Tracking query parameters are appended only when
        // StatsHelper.hasUserType() is true.
        if (tag instanceof Integer) {
            if ((int) tag == R.string.m1) {
                return "https://www.tarot.com/bios/rick-levine"
                        + (StatsHelper.hasUserType() ? ("?utm_medium=partner"
                        + "&code=alpha"
                        + "&utm_source=alpha"
                        + "&utm_campaign=daily_app"
                        + "&utm_content=rick-levine-bio") : "");
            }
            return "https://www.tarot.com/bios/maria-desimone"
                    + (StatsHelper.hasUserType() ? ("?utm_content=maria-desimone-bio"
                    + "&utm_medium=partner"
                    + "&utm_source=alpha"
                    + "&code=alpha"
                    + "&utm_campaign=daily_app") : "");
        }
        return "";
    }

    private String getPromotionUrl(Object tag) {
        // Levels 1 to 5 map to pages, with levels 1 and 2 sharing one. A null, non-Integer or
        // out-of-range tag yields an empty string, and query parameters are added only when
        // hasUserType() is true.
        if (tag instanceof Integer) {
            switch ((int) tag) {
                case 1:
                case 2:
                    return "https://www.tarot.com/readings-reports/tarot-readings/daily-reflection-tarot-reading"
                            + (StatsHelper.hasUserType() ? ("?utm_medium=partner"
                            + "&code=alpha"
                            + "&utm_source=alpha"
                            + "&utm_campaign=daily_app"
                            + "&utm_content=upsell") : "");
                case 3:
                    return "https://www.tarot.com/readings-reports/tarot-readings/bottom-line/love"
                            + (StatsHelper.hasUserType() ? ("?utm_content=love-bottom"
                            + "&utm_medium=partner"
                            + "&utm_source=alpha"
                            + "&code=alpha"
                            + "&utm_campaign=daily_app") : "");
                case 4:
                    return "https://www.tarot.com/horoscopes/monthly-love"
                            + (StatsHelper.hasUserType() ? ("?utm_medium=partner"
                            + "&code=alpha"
                            + "&utm_content=month-love"
                            + "&utm_source=alpha"
                            + "&utm_campaign=daily_app") : "");
                case 5:
                    return "https://product.tarot.com/astrology/getreport.php"
                            + (StatsHelper.hasUserType() ? (
                            "?code=alpha"
                                    + "&utm_medium=partner"
                                    + "&state=ENTRY"
                                    + "&utm_campaign=daily_app"
                                    + "&utm_source=alpha"
                                    + "&chart_ID=27"
                                    + "&utm_content=yearly-forecast") : "");
            }
        }
        return "";
    }
}
