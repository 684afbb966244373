/*
 * Keeps the card list of one forecast page, built once and then changed in place. setForecast must
 * come first: with no items it builds the list, an article card at row 0 and, for mode 1, a
 * header, divider, scores card and divider at rows 1 to 4; after that it only relabels row 0.
 * updateCards and showLoading then replace the article card and, in mode 1, the scores card,
 * setting a count or tab code on each; updateCards returns early while the list is empty.
 * addAdCard inserts rows, so the scores row is looked up by type rather than by a fixed index.
 */
package com.zenritec.horoscope.activity.forecast;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.AdCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.DividerCard;
import com.zenritec.horoscope.entity.model.horoscope.ForecastArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.HeaderCard;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeScores;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.DateUtils2;
import com.zenritec.horoscope.widget.holder.AdViewHolder;
import com.zenritec.horoscope.widget.holder.BannerArticleHolder;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.CompatibilityButtonsViewHolder;
import com.zenritec.horoscope.widget.holder.ForecastArticleHolder;
import com.zenritec.horoscope.widget.holder.ForecastScoreHolder;
import com.zenritec.horoscope.widget.holder.SpacerViewHolder;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class ForecastListAdapter extends BaseRecyclerAdapter<BaseCard> {
    //刷新
    public interface RetryListener {
        /**
         * Passed to article and score holders when they are built, which lets them ask the owning
         * fragment to reload.
         */
        void onRetry();
    }
    /**
     * Per adapter instance, so the love-tip statistic is sent at most once per adapter.
     */
    private boolean loveTipShown;

    /**
     * Page type saved by setForecast; only mode 1 has a scores card, so updateCards and
     * showLoading touch it only then.
     */
    private int mode;
    private RetryListener listener;
    private Activity activity;

    ForecastListAdapter(Activity activity) {

        this.activity = activity;
    }

    /**
     * The retry listener is given to holders only when they are built, so setRetryListener must be
     * called before the first rows are created, as ForecastFragment does right after construction.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder = null;

        switch (viewType) {
            case 100://显示广告的item
                viewHolder = new AdViewHolder(parent);
                break;
            case 1:
                viewHolder = new ForecastArticleHolder(parent, listener);
                break;
            case 2:
                viewHolder = new ForecastScoreHolder(parent, listener);
                break;
            case 55:
                viewHolder=new CompatibilityButtonsViewHolder(parent);
                break;
            case 9999:
                viewHolder=new SpacerViewHolder(parent);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BaseHolder){
            BaseHolder baseHolder= (BaseHolder) holder;
            BaseCard baseCard= getItemAt(position);
            baseHolder.bindData(baseCard,position);

        }
    }

    @Override
    public long itemIdAt(int position) {
        return 0;
    }
    /**
     * Reports the love tip card once when it is first shown
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Requires both a BannerArticleHolder and view type 4, and fires only on the first such
        // attach.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BannerArticleHolder
                && holder.getItemViewType() == 4
                && !loveTipShown) {
            StatisticsUploader.getInstance().newBuilder("f000_today_lovetip").upload();
            loveTipShown = true;
        }

    }

    /**
     * Head Card View
     */
    public void addArticleCard(ForecastArticleCard card) {
        // Replaces row 0 in place, which is where setForecast always puts the article card.
        setItemAt(0, card);

    }

    /**
     * home Ad
     */
    public void addAdCard(AdCard adCard) {
        // Row 2 sits between the header and the first divider; in mode 1 the list [article,
        // header, divider, scores, divider] becomes [article, header, ad, divider, scores,
        // divider], moving scores from row 3 to row 4.
        insertItem(adCard, 2);
    }

    /**
     * Add Score Card
     */
    public void addPromoCard(HoroscopeScores card) {
        // Writes the card to wherever a HoroscopeScores currently sits, so an inserted ad does not
        // make it overwrite the wrong row.
        setItemAt(scoresIndex(), card);
    }

    /**
     * Scans for the first HoroscopeScores row; if none is found it returns 3, the scores row of
     * the initial mode-1 layout.
     */
    private int scoresIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HoroscopeScores) return i;
        }
        return 3;
    }



    /**
     * Update the list with the loaded cards
     */
    public void updateCards(List<BaseCard> cards) {
        // Cards that arrive before setForecast has built the list are ignored here; the fragment
        // keeps them in its cards field and passes them again later.
        if (items == null || items.size() == 0) return;
        // A fresh article card from the data becomes row 0 with count 1; otherwise the current
        // row-0 card is kept and given count 3, while showLoading uses count 2.
        if (cards != null && cards.size() > 0 && cards.get(0) instanceof ForecastArticleCard) {
            ForecastArticleCard articleCard = (ForecastArticleCard) cards.get(0);
            articleCard.setCount(1);
            addArticleCard(articleCard);
        } else {
            ForecastArticleCard articleCard = (ForecastArticleCard) items.get(0);
            articleCard.setCount(3);
            addArticleCard(articleCard);

        }

            // Same pattern for the scores card: a fresh one at cards index 1 gets tab 1, otherwise
            // the current one is reused with tab 3.
            if (mode == 1) {
                if (cards != null && cards.size() > 1 && cards.get(1) instanceof HoroscopeScores) {
                    HoroscopeScores horoscopeScores = (HoroscopeScores) cards.get(1);
                    horoscopeScores.setTab(1);
                    addPromoCard(horoscopeScores);
                } else {

                    // Reuses the current HoroscopeScores card, wherever inserted cards moved it.
                    HoroscopeScores horoscopeScores = (HoroscopeScores) items.get(scoresIndex());
                    horoscopeScores.setTab(3);
                    addPromoCard(horoscopeScores);
                }

            }

        }


    /**
     * Loading
     */
    public void showLoading() {
            // Reuses the row-0 and scores cards, setting count 2 and tab 2, the same values
            // setForecast gives a newly built list.
            ForecastArticleCard articleCard = (ForecastArticleCard) items.get(0);
            articleCard.setCount(2);
            addArticleCard(articleCard);
            if (mode == 1) {
                HoroscopeScores horoscopeScores = (HoroscopeScores) items.get(scoresIndex());
                horoscopeScores.setTab(2);
                addPromoCard(horoscopeScores);
            }
    }

    /**
     * Add headcard
     */
    public void setForecast(ZodiacSign sign, int mode) {
        // mode is saved before the branch, so updateCards and showLoading follow the latest page
        // type even when the list already exists.
        this.mode = mode;
        if (items != null && items.size() > 0) {
            // With items already present only the sign and its date label change, on the card
            // object that row 0 already holds.
            if (items.get(0) instanceof ForecastArticleCard) {
                ForecastArticleCard articleCard = (ForecastArticleCard) items.get(0);
                articleCard.setForecast(sign);
                articleCard.setLabel(DateUtils2.getDateLabel(sign));
            }
        } else {

            List<BaseCard> forecast = new ArrayList<>();
            ForecastArticleCard articleCard = new ForecastArticleCard();
            articleCard.setCategory(1);
            articleCard.setLabel(DateUtils2.getDateLabel(sign));
            articleCard.setForecast(sign);
            articleCard.setCount(2);
            // The article card's level is the page type.
            articleCard.setLevel(this.mode);
            forecast.add(0, articleCard);

            if (mode == 1) {
                HeaderCard todayCard = new HeaderCard(R.string.m5, R.string.m4,
                        R.drawable.kp, R.string.m3, R.drawable.kg);
                HoroscopeScores horoscopeScores = new HoroscopeScores();
                horoscopeScores.setTab(2);
                horoscopeScores.setCategory(2);
                forecast.add(1, todayCard);
                forecast.add(2, new DividerCard());
                forecast.add(3, horoscopeScores);
                forecast.add(4, new DividerCard());
            }
            // setItems replaces the whole list at once, so this branch runs only while the adapter
            // is still empty.
            setItems(forecast);
        }


    }

    public void setRetryListener(RetryListener listener) {
        this.listener = listener;
    }

}
