// Stand-in for the maker's subscribe SDK (not served): the price-query callback in the form SkuPriceManager uses.
package com.cs.bd.subscribe.billing;

import com.cs.bd.subscribe.BillingResponse;

import java.util.List;

public class BillingHelper {

    public interface PriceQueryCallback {
        void onPriceQueried(BillingResponse response, List<GpProductDetails> details);
    }
}
