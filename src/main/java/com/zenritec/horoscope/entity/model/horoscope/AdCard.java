/*
 * Wraps an ad module bean and its position as a list card; the constructor sets category 100,
 * which BaseCard also returns as the view type.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdCard extends BaseCard {

    private AdModuleInfoBean adInfo;
    private int index;
    /**
     * Starts false; only setSelected changes it, and the constructor leaves it alone.
     */
    private boolean selected;

    public AdCard(AdModuleInfoBean adInfo, int index) {
        this.adInfo = adInfo;
        this.index = index;
        mCategory = 100;
    }

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
