// Stand-in for the maker's subscribe SDK (not served): the values SubscribeManager.init reads.
package com.cs.bd.subscribe.client;

import java.util.List;

public class InitParams {
    public ProductInfo productInfo;
    public List<String> subsSkus;
    public List<String> inAppSkus;
    public boolean switchOpen;
    public String productKey;
    public String channelId;

    @Override
    public String toString() {
        return "InitParams{productInfo=" + productInfo + ", channelId=" + channelId + "}";
    }
}
