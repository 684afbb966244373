// Stand-in for the maker's ad SDK (not served): the MoPub settings of a load.
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {
    private MoPubNativeConfig nativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
        nativeConfig = config;
        return this;
    }
}
