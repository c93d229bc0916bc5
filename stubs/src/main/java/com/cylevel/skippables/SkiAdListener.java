// Stand-in for the Skippables ad SDK: the interstitial listener, with no-op callbacks that
// subclasses override. It declares nothing else, so the fragments' own members used inside the
// anonymous subclasses are not shadowed.
package com.cylevel.skippables;

public abstract class SkiAdListener
{
    public void onAdClosed()
    {
    }

    public void onAdLeftApplication()
    {
    }
}
