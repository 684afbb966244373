// Stand-in for MoPub (not served): the renderer for static native ads; no ad is ever loaded, so it renders nothing.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
