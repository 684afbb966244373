// Stand-in for the maker's subscribe SDK (not served): the app's product id and channel.
package com.cs.bd.subscribe.client;

public class ProductInfo {
    private final int productId;
    private final String channel;

    public ProductInfo(int productId, String channel) {
        this.productId = productId;
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "ProductInfo{productId=" + productId + ", channel=" + channel + "}";
    }
}
