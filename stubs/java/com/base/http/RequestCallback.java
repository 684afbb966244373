// Stand-in for the maker's base HTTP library (not served): receives a service result or the error that ended it.
package com.base.http;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
