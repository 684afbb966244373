// Stand-in for the maker's subscribe SDK (not served): the result code and purchases of a billing call.
package com.cs.bd.subscribe.billing;

import com.cs.bd.subscribe.BillingResultCode;

import java.util.List;

public class PurchaseResult {
    private final BillingResultCode resultCode;
    private final List<PurchaseItem> purchases;

    PurchaseResult(BillingResultCode resultCode, List<PurchaseItem> purchases) {
        this.resultCode = resultCode;
        this.purchases = purchases;
    }

    public boolean isSuccess() {
        return resultCode == BillingResultCode.OK;
    }

    public BillingResultCode getResultCode() {
        return resultCode;
    }

    public List<PurchaseItem> getPurchases() {
        return purchases;
    }
}
