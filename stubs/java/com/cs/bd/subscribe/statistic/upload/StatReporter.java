// Stand-in for the maker's subscribe SDK (not served): no statistics server is served, so purchase events go to the SDK log.
package com.cs.bd.subscribe.statistic.upload;

import android.content.Context;

import com.cs.bd.subscribe.log.SubscribeLog;

public class StatReporter {

    public static void uploadPurchaseStart(Context context, String skuId, String classify, String isInAppPurchases) {
        SubscribeLog.debug("purchase start " + skuId + "||" + classify + "||" + isInAppPurchases);
    }

    public static void uploadPurchaseSuccess(Context context, String skuId, String classify, String isInAppPurchases) {
        SubscribeLog.debug("purchase success " + skuId + "||" + classify + "||" + isInAppPurchases);
    }

    public static void uploadPurchaseCancel(Context context, String skuId, String classify, String isInAppPurchases) {
        SubscribeLog.debug("purchase cancel " + skuId + "||" + classify + "||" + isInAppPurchases);
    }
}
