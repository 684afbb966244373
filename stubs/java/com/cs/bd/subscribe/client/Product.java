// Stand-in for the maker's subscribe SDK (not served): the product SubscribeManager is created for.
package com.cs.bd.subscribe.client;

import android.content.Context;

public class Product {
    private final String packageName;

    public Product(Context context) {
        packageName = context.getPackageName();
    }
}
