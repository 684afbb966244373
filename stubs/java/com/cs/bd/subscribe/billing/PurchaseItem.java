// Stand-in for the maker's subscribe SDK (not served): one purchase the store holds for the user.
package com.cs.bd.subscribe.billing;

public class PurchaseItem {
    private final String sku;
    private final String orderId;
    private final long purchaseTime;

    PurchaseItem(String sku, String orderId, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The stand-in store issues one id per purchase, so the token is the order id.
     */
    public String getPurchaseToken() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return true;
    }

    @Override
    public String toString() {
        return "PurchaseItem{sku=" + sku + ", orderId=" + orderId + ", purchaseTime=" + purchaseTime + "}";
    }
}
