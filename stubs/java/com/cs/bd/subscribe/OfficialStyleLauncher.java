// Stand-in for the maker's official-style subscribe library (not served): the library is not part of this build, which the caller handles as NoClassDefFoundError.
package com.cs.bd.subscribe;

import android.content.Context;

import com.cs.bd.subscribe.billing.BillingClient;
import com.cs.bd.subscribe.client.data.SubscribeData;
import com.cs.bd.subscribe.client.params.SubscribeParams;

class OfficialStyleLauncher {

    static void show(Context context, SubscribeData data, SubscribeParams params, int officialStyle, String styleFlag,
                     String productKey, BillingClient billingClient) {
        throw new NoClassDefFoundError("OfficialStyleLibrary");
    }
}
