// Stand-in for the maker's subscribe SDK (not served): the SDK's own billing client over the same stand-in store as PayClient.
package com.cs.bd.subscribe.billing;

import android.content.Context;

import com.cs.bd.subscribe.BillingResponse;
import com.cs.bd.subscribe.BillingResultCode;
import com.cs.bd.subscribe.billing.internal.callback.PurchasesCallback;
import com.cs.bd.subscribe.statistic.StatListener;

import java.util.List;

public class BillingClient extends PayClient {
    private final BillingCallbacks.PurchaseListener purchaseListener;

    public BillingClient(Context context, String productKey, final BillingCallbacks.PurchaseListener listener) {
        super(context, null);
        purchaseListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingClientSetupFinished();
            }
        });
    }

    public static void setStatListener(StatListener listener) {
        statListener = listener;
    }

    public static void setPurchasesCallback(PurchasesCallback callback) {
        purchasesCallback = callback;
    }

    public void queryPurchases() {
        post(new Runnable() {
            @Override
            public void run() {
                purchaseListener.onQueryPurchasesFinished(new PurchaseResult(BillingResultCode.OK, getPurchases()));
            }
        });
    }

    public void querySkuDetails(String type, List<String> skus, final BillingHelper.PriceQueryCallback callback) {
        querySkuDetails(type, skus, new BillingCallbacks.PriceQueryCallback() {
            @Override
            public void onSkuDetailsResponse(BillingResultCode result, List<GpProductDetails> details) {
                callback.onPriceQueried(BillingResponse.valueOf(result.name()), details);
            }
        });
    }
}
