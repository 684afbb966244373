/*
 * Adapter row that holds a title and the choices offered under it; getViewType always returns 0.
 */
package com.zenritec.horoscope.entity.model;

import com.zenritec.horoscope.adapter.AdapterItem;

public class ChoiceItem implements AdapterItem {
    private String title;
    private String[] choices;

    /**
     * Called with only a title, the varargs parameter gives an empty choices array; getValues
     * returns this same array.
     */
    public ChoiceItem(String title, String... choices) {
        this.title = title;
        this.choices = choices;
    }

    public String getTitle() {
        return title;
    }

    public String[] getValues() {
        return choices;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
