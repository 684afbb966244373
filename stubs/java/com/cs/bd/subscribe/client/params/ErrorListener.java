// Stand-in for the maker's subscribe SDK (not served): told why a subscribe page could not be built.
package com.cs.bd.subscribe.client.params;

public interface ErrorListener {
    void onError(SubscribeError error);
}
