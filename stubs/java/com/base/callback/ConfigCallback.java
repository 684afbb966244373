// Stand-in for the maker's base library (not served): receives a configuration result or its failure.
package com.base.callback;

public interface ConfigCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
