// Stand-in for the maker's subscribe SDK (not served): the result code of a failed subscribe-page request.
package com.cs.bd.subscribe.client.params;

import com.cs.bd.subscribe.BillingResultCode;

public class SubscribeError {
    private final BillingResultCode code;

    public SubscribeError(BillingResultCode code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "SubscribeError{" + code + "}";
    }
}
