/*
 * Quiz data read by Gson in three nested levels: the card's "types", each type's "questions", and
 * each question's "option" list. A question stores the chosen option in the public selectedIndex,
 * and getText returns that option's answer; the Selectable index pair works on a separate
 * selection field. Types, questions and options report view type 0, while the outer card keeps
 * BaseCard's category-based view type.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.adapter.AdapterItem;

import java.util.List;

public class QuizCard extends BaseCard {

    /**
     * Null when the JSON has no "types" key, so callers must check before looping.
     */
    @SerializedName("types")
    public List<QuizType> types;

    /**
     * A quiz section; it extends BaseCard for the category field but fixes its view type at 0.
     */
    public static class QuizType extends BaseCard implements AdapterItem {

        @SerializedName("questions")
        public List<QuizQuestion> questions;

        @Override
        public int getViewType() {
            return 0;
        }

        public static class QuizQuestion implements AdapterItem, Selectable {

            @SerializedName("question")
            public String question;
            /**
             * The JSON key is the singular "option", but the field holds the whole list of
             * choices.
             */
            @SerializedName("option")
            public List<QuizOption> options;

            /**
             * Public int that starts at 0; nothing in this class sets or reads it.
             */
            public int score;
            /**
             * -1 marks no choice, and getText then returns an empty string.
             */
            public int selectedIndex = -1;
            /**
             * Used only by setIndex and getIndex, independent of selectedIndex.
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
                // Bounds check: with three options, indices 0 to 2 return that option's answer,
                // while any other index, or null options, returns "".
                if (options != null && selectedIndex >= 0 && selectedIndex < options.size()) {
                    return options.get(selectedIndex).answer;
                }
                return "";
            }

            /**
             * A single choice; its answer field is what the enclosing question's getText returns
             * once this option is selected, and optionIndex keeps the "index" key as a string.
             */
            public static class QuizOption extends BaseCard implements AdapterItem, Selectable {
                @SerializedName("index")
                public String optionIndex;
                @SerializedName("text")
                public String text;
                @SerializedName("img")
                public String imageUrl;
                @SerializedName("answer")
                public String answer;

                public String getOptionIndex() {
                    return optionIndex;
                }

                @Override
                public int getViewType() {
                    return 0;
                }

                @Override
                public void setIndex(int index) {

                }

                @Override
                public int getIndex() {
                    return 0;
                }

                @Override
                public String getText() {
                    return null;
                }
            }
        }

    }
}
