// Stand-in for the maker's ad SDK (not served): the ad types a load is limited to.
package com.cs.bd.ad.params;

public class AdSet {
    private final int[] types;

    public AdSet(int[] types) {
        this.types = types;
    }
}
