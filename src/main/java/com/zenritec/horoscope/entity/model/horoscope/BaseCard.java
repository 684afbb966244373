/*
 * Base list item for the horoscope screens: one category number, read from the JSON "category" key
 * or set by a subclass, also serves as the adapter view type.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.adapter.AdapterItem;

public class BaseCard implements AdapterItem {

    @SerializedName("category")
    int mCategory;

    public BaseCard() {
    }

    public BaseCard(int category) {
        mCategory = category;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    /**
     * Returns the category unchanged, so a subclass that only sets mCategory gets that row type;
     * some subclasses override this instead.
     */
    @Override
    public int getViewType() {
        return mCategory;
    }
}
