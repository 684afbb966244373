// Stand-in for Google Mobile Ads (not served): an ad request builder; no ad is ever requested, so the extras go nowhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }
    }
}
