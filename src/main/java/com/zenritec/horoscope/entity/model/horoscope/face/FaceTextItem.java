/*
 * Text-only card under view type 61; the no-argument constructor leaves the text null, so getText
 * returns null unless the item was built with the String constructor.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

public class FaceTextItem extends BaseCard {

    private String text;

    public FaceTextItem() {
    }

    public FaceTextItem(String text) {
        this.text = text;
    }

    public String getText(){
        return text;
    }

    @Override
    public int getViewType() {
        return 61;
    }
}
