// Stand-in for the maker's ad SDK (not served): the MoPub native renderer settings of a load.
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {
    private final MoPubStaticNativeAdRenderer renderer;
    private final Object requestParameters;

    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object requestParameters) {
        this.renderer = renderer;
        this.requestParameters = requestParameters;
    }
}
