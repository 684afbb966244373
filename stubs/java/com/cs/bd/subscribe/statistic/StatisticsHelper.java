// Stand-in for the maker's subscribe SDK (not served): no statistics server is served, so records go to the SDK log.
package com.cs.bd.subscribe.statistic;

import android.content.Context;

import com.cs.bd.subscribe.log.SubscribeLog;

public class StatisticsHelper {

    public static void init(Context context) {
    }

    public static void uploadPurchaseStat(Context context, String operation, String status, String sku, String orderId, String skuType) {
        SubscribeLog.debug("purchase stat " + operation + "||" + status + "||" + sku + "||" + orderId + "||" + skuType);
    }

    public static void uploadSceneStat(Context context, String operation, String scene, String style, String styleFlag, String remark) {
        SubscribeLog.debug("scene stat " + operation + "||" + scene + "||" + style + "||" + styleFlag + "||" + remark);
    }
}
