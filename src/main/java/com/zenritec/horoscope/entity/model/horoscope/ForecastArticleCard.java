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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLevel(int level) {
        this.level = level;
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
