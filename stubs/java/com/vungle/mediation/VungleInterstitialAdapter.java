// Stand-in for the Vungle mediation adapter (not served): the interstitial adapter class the extras are keyed by; it loads no ads.
package com.vungle.mediation;

public class VungleInterstitialAdapter {
}
