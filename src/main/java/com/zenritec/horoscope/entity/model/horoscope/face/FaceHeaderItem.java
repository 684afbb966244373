/*
 * Header card that holds no data of its own; only its view type 35 sets it apart from the other
 * cards.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

public class FaceHeaderItem extends BaseCard {

    @Override
    public int getViewType() {
        return 35;
    }
}
