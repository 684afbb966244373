// Stand-in for the Vungle mediation adapter (not served): builds the extras bundle naming the placements.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {

    private final String[] placements;

    public VungleExtrasBuilder(String[] placements) {
        this.placements = placements;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("allPlacements", placements);
        return bundle;
    }
}
