package com.zenritec.horoscope.entity.model.horoscope;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Article card that also carries a sign, a label and a level.
 */
public class ForecastArticleCard extends ArticleCard {
    private ZodiacSign forecast;
    private String label;
    private int level;

    public ZodiacSign getForecast() {
        return forecast;
    }

    public void setForecast(ZodiacSign forecast) {
        this.forecast = forecast;
    }

    public void setSign(ZodiacSign sign) {
        this.forecast = sign;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The date text is shown as the label.
     */
    public void setDate(String date) {
        this.label = date;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The forecast type (1 today to 5 year) is kept as the level.
     */
    public void setForecastType(int forecastType) {
        this.level = forecastType;
    }

    /**
     * The type is the starting expand state, kept as the index.
     */
    public void setType(int type) {
        setIndex(type);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Always the same empty-titled banner, whatever mCategory holds.
     */
    @Override
    public BannerInfo getBanner() {
        return new BannerInfo("", R.drawable.k1);
    }
}
