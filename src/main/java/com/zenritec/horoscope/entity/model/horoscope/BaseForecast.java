/*
 * Forecast read from the "summary", "content" and "sign_name" JSON keys, plus a card list built up
 * through addCard. getArticle returns the content and getNextArticle the summary. getDate forwards
 * to getSubtitle, which is empty here and which each subclass overrides with its own date text.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.utils.FaceLog;

import java.util.ArrayList;
import java.util.List;

public class BaseForecast {
    @SerializedName("summary")
    private ArticleCard summary;
    @SerializedName("content")
    private ArticleCard content;
    @SerializedName("sign_name")
    private String signName;
    /**
     * Null until the first addCard call unless it was filled at parse time, so callers of getCards
     * must allow for null.
     */
    private List<BaseCard> cards;

    public ArticleCard getContent() {
        return content;
    }

    /**
     * Today's article is the content; the summary holds the next day's.
     */
    public ArticleCard getArticle() {
        return content;
    }

    public ArticleCard getNextArticle() {
        return summary;
    }

    /**
     * The forecast's date as shown, the same text as the subtitle.
     */
    public String getDate() {
        return getSubtitle();
    }

    public List<BaseCard> getCards() {
        return cards;
    }

    public String getSignName() {
        return signName;
    }

    public void addCard(BaseCard baseCard) {
        // The list is created on first use, so a forecast that never gets a card keeps cards null.
        if (cards == null) {
            cards = new ArrayList();
        }
        // A null card is logged and dropped, never stored, so addCard alone never puts a null into
        // the list.
        if (baseCard != null) {
            cards.add(baseCard);
        } else {
            FaceLog.error("BaseForecast <addCard> baseCard is null");
        }
    }

    /**
     * Base value for forecasts with no date field; DailyForecast, MonthForecast, RangeForecast and
     * YearForecast override it.
     */
    public String getSubtitle() {
        return "";
    }
}
