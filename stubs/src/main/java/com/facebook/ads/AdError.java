// Stand-in for Facebook Audience Network: the error passed to InterstitialAdListener.onError.
package com.facebook.ads;

public class AdError {
}
