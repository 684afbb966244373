/*
 * Lets each list item report which view type the adapter should create for it.
 */
package com.zenritec.horoscope.adapter;

public interface AdapterItem {
    int getViewType();
}
