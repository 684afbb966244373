// Stand-in for the maker's subscribe SDK (not served): the ad of one module on the subscribe page; no ad is loaded here.
package com.cs.bd.subscribe.ad;

public class AdHelper {
    private final int moduleId;
    private Object adWrapper;

    AdHelper(int moduleId) {
        this.moduleId = moduleId;
    }

    public Object getAdWrapper() {
        return adWrapper;
    }

    public boolean isNeedLoad() {
        return adWrapper == null;
    }

    /**
     * No ad network is reachable, so the wrapper stays empty.
     */
    public void loadAd() {
    }
}
