// Stand-in for the maker's subscribe SDK (not served): told when a purchase starts, succeeds or is cancelled.
package com.cs.bd.subscribe.statistic;

import android.content.Context;

public interface StatListener {
    void onPurchaseStart(Context context, String skuId, String classify, String isInAppPurchases);

    void onPurchaseSuccess(Context context, String skuId, String classify, String isInAppPurchases);

    void onPurchaseCancel(Context context, String skuId, String classify, String isInAppPurchases);
}
