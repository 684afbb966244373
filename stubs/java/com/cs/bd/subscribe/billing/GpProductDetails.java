// Stand-in for the maker's subscribe SDK (not served): a product's store details; the stand-in store sells no product, so it never makes one.
package com.cs.bd.subscribe.billing;

public class GpProductDetails {
    private String sku;
    private String priceCurrencyCode;
    private long priceAmountMicros;

    public String getSku() {
        return sku;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getCurrency() {
        return getPriceCurrencyCode();
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
