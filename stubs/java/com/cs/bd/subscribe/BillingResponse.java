// Stand-in for the maker's subscribe SDK (not served): the result of a price query as BillingHelper reports it.
package com.cs.bd.subscribe;

public enum BillingResponse {
    OK("OK");

    public final String description;

    BillingResponse(String description) {
        this.description = description;
    }
}
