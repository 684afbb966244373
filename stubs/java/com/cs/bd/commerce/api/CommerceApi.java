// Stand-in for the maker's commerce SDK (not served): the listener types it reports consent state and data deletion to.
package com.cs.bd.commerce.api;

public interface CommerceApi {

    interface StateListener {
        void onStateChanged(boolean blocking);
    }

    interface DataDeleteListener {
        void onDataDeleted(int code, boolean mainThread);
    }
}
