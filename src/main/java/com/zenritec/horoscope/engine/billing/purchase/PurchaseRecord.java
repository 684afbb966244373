/*
 * Carries one purchase: product, order, purchase and expiry times, quantity and token are all set
 * once in a constructor and have no setters, and only expiry, quantity and token can be read back.
 */
package com.zenritec.horoscope.engine.billing.purchase;

public class PurchaseRecord {
    private String productId;
    private String orderId;
    private long purchaseTime;
    private long  expireTime;
    private int quantity;
    private String token;

    public PurchaseRecord(String productId, String orderId, long purchaseTime, long expireTime, int quantity, String token) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.expireTime = expireTime;
        this.quantity = quantity;
        this.token = token;
    }

    /**
     * Form for single-item purchases: the same as the full constructor except that quantity is
     * always 1.
     */
    public PurchaseRecord(String productId, String orderId, long purchaseTime, long expireTime, String token) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.expireTime = expireTime;
        this.quantity = 1;
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getToken() {
        return token;
    }
}
