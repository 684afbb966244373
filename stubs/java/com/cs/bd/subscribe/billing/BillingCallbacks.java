// Stand-in for the maker's subscribe SDK (not served): the callbacks of BillingClient.
package com.cs.bd.subscribe.billing;

import com.cs.bd.subscribe.BillingResultCode;

import java.util.List;

public interface BillingCallbacks {

    interface PurchaseListener {
        void onPurchasesUpdated(PurchaseResult purchaseResult);

        void onBillingClientSetupFinished();

        void onQueryPurchasesFinished(PurchaseResult purchaseResult);
    }

    interface PriceQueryCallback {
        void onSkuDetailsResponse(BillingResultCode result, List<GpProductDetails> details);
    }
}
