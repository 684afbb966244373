// Stand-in for the maker's subscribe SDK (not served): a purchase as the SDK stores and reports it.
package com.cs.bd.subscribe.abtest;

public class PurchaseRecord {
    private String orderId;
    private String purchaseToken;
    private long purchaseTime;
    private String sku;
    private String channel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return orderId + "||" + sku + "||" + purchaseTime + "||" + channel;
    }
}
