// Stand-in for the maker's GDPR SDK (not served): its check result is the commerce consent state, so a callback is a state listener.
package com.cs.bd.gdpr.check;

import com.cs.bd.commerce.api.CommerceApi;

public class GdprCheck {

    public interface Callback extends CommerceApi.StateListener {
        /**
         * True while the GDPR consent is still pending.
         */
        void onResult(boolean installedCheckSuccess);

        @Override
        default void onStateChanged(boolean blocking) {
            onResult(blocking);
        }
    }
}
