// Stand-in for Facebook Audience Network: the ad a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
