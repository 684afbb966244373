// Stand-in for the maker's network utils (not served): the parameters of a request an SDK meant to send; no caller sends one here.
package com.cs.utils.net.request;

import java.util.Map;

public class THttpRequest {
    private final Map<String, String> params;

    public THttpRequest(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return String.valueOf(params);
    }
}
