// Stand-in for Facebook Audience Network: an interstitial that never fills. isAdLoaded stays
// false, so callers go on at once, and the listener is never called.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
