/*
 * Card holding a list of text and value rating items with a fixed view type of 29; PalmReading
 * builds RatingItem pairs for its detail cards.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import java.util.List;

public class RatingCard extends BaseCard {

    private List<RatingItem> items;

    public List<RatingItem> getItems() {
        return items;
    }

    @Override
    public int getViewType() {
        return 29;
    }

    public static class RatingItem {
        public String text;
        public float value;

        /**
         * Package-private, so only code in this package, such as PalmReading, can create items.
         */
        RatingItem(String text, float value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return String.valueOf(value);
        }

        /**
         * The cast truncates toward zero: 7.9f gives "7" and -2.5f gives "-2".
         */
        public String getIntValueText() {
            return String.valueOf((int) value);
        }
    }
}
