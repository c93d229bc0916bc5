// Stand-in for the Skippables ad SDK: the banner size given to SkiAdView.
package com.cylevel.skippables;

public enum SkiAdSize
{
    BANNER
}
