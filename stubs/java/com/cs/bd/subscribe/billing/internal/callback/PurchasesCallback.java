// Stand-in for the maker's subscribe SDK (not served): told of purchases that have just succeeded.
package com.cs.bd.subscribe.billing.internal.callback;

import com.cs.bd.subscribe.billing.PurchaseItem;

import java.util.List;

public interface PurchasesCallback {
    void onPurchasesSucceed(List<PurchaseItem> purchasesList);
}
