// Stand-in for Google Mobile Ads (AdMob): the interstitial listener, with a no-op callback that
// subclasses override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
