// Stand-in for Facebook Audience Network: the banner size passed to AdView.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
