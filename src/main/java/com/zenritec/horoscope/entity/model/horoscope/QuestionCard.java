/*
 * Questionnaire card read from "questions", where each question is an adapter item with a list of
 * answer options. A question keeps two separate indices: the public selectedIndex, which getText
 * uses to return the chosen option's answer, and selection, which the Selectable setIndex and
 * getIndex pair reads and writes. Changing one never changes the other.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.adapter.AdapterItem;

import java.util.List;

public class QuestionCard extends BaseCard {

    @SerializedName("questions")
    public List<QuestionItem> questions;

    public static class QuestionItem extends BaseCard implements AdapterItem, Selectable {

        @SerializedName("options")
        public List<OptionItem> options;
        /**
         * -1 means nothing is chosen yet, and getText then returns an empty string.
         */
        public int selectedIndex = -1;
        /**
         * Used only by setIndex and getIndex; getText never reads it.
         */
        private int selection;

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public void setIndex(int index) {
            this.selection = index;
        }

        @Override
        public int getIndex() {
            return selection;
        }

        @Override
        public String getText() {
            // Null options or any index out of range, including the initial -1, give "" instead of
            // throwing; with two options, selectedIndex 2 returns "".
            if (options != null && selectedIndex >= 0 && selectedIndex < options.size()) {
                return options.get(selectedIndex).answer;
            }
            return "";
        }

        public static class OptionItem implements AdapterItem {
            @SerializedName("answer")
            public String answer;

            @Override
            public int getViewType() {
                return 0;
            }
        }
    }
}
