// Stand-in for the maker's subscribe SDK (not served): gets the data of a custom-style subscribe page.
package com.cs.bd.subscribe.client.data;

public abstract class EntryListener {

    public abstract void onEntry(SubscribeData subscribeData, EntryInfo entryInfo);

    public void onCustomStyle(SubscribeData subscribeData, CustomStyle style) {
        onEntry(subscribeData, style);
    }
}
