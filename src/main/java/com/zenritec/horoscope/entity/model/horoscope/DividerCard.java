package com.zenritec.horoscope.entity.model.horoscope;

public class DividerCard extends BaseCard {

    /**
     * The view type is 9999, while getCategory still returns mCategory.
     */
    @Override
    public int getViewType() {
        return 9999;
    }
}
