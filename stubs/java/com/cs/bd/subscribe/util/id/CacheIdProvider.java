// Stand-in for the maker's subscribe SDK (not served): the user id, read like the base library's UserIdProvider.
package com.cs.bd.subscribe.util.id;

import android.content.Context;

import com.base.net.device.UserIdProvider;

public class CacheIdProvider {
    private final Context context;

    public CacheIdProvider(Context context) {
        this.context = context;
    }

    public String getUserId() {
        return UserIdProvider.getUserId(context);
    }
}
