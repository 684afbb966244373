// Stand-in for the maker's subscribe SDK (not served): a subscribe scene, which makes the listener for each custom style.
package com.cs.bd.subscribe.client.params;

import com.cs.bd.subscribe.client.data.EntryListener;

public abstract class EntryCallback {
    private final int id;

    public EntryCallback(int id) {
        this.id = id;
    }

    public abstract EntryListener createListener(int entry);

    public int getId() {
        return id;
    }

    /**
     * The app's scenes carry no tag.
     */
    public String getTag() {
        return null;
    }

    public EntryListener getStyleListener(int style) {
        return createListener(style);
    }
}
