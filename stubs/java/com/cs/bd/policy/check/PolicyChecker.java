// Stand-in for the maker's policy SDK (not served): its check result is the commerce consent state, so a callback is a state listener.
package com.cs.bd.policy.check;

import com.cs.bd.commerce.api.CommerceApi;

public class PolicyChecker {

    public interface Callback extends CommerceApi.StateListener {
        /**
         * adShow is true while the policy still has to be shown.
         */
        void onResult(boolean adShow);

        @Override
        default void onStateChanged(boolean blocking) {
            onResult(blocking);
        }
    }
}
