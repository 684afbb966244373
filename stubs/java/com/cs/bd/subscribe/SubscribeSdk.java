// Stand-in for the maker's subscribe SDK (not served): its entry points, joined to the app's SubscribeManager and the billing stand-in.
package com.cs.bd.subscribe;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.subscribe.billing.PayClient;
import com.cs.bd.subscribe.client.SubscribeConfig;
import com.cs.bd.subscribe.client.data.SubscribeResult;
import com.cs.bd.subscribe.client.params.SubscribeParams;

public class SubscribeSdk {

    public static void init(Context context, SubscribeConfig config) {
        SubscribeManager.getInstance(context).init(config);
    }

    public static SubscribeResult getSubscribeResult(Context context, SubscribeParams params) {
        return SubscribeManager.getInstance(context).buildSubscribeData(context, params);
    }

    public static PayClient createClient(Activity activity, PayClient.PurchaseListener listener) {
        return new PayClient(activity, listener);
    }
}
