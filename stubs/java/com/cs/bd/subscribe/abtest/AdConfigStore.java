// Stand-in for the maker's subscribe SDK (not served): the ad settings of the online A/B config, which is not served, so there are none.
package com.cs.bd.subscribe.abtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdConfigStore {
    private static final AdConfigStore INSTANCE = new AdConfigStore();
    private final List<Item> items = new ArrayList<>();

    public static class Item {
        private String key;

        public String getKey() {
            return key;
        }
    }

    public static AdConfigStore getInstance(Context context) {
        return INSTANCE;
    }

    public List<Item> getItems() {
        return items;
    }

    public Set<Integer> getModuleIds() {
        return new HashSet<>();
    }
}
