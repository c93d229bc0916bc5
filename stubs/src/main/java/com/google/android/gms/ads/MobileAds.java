// Stand-in for Google Mobile Ads (AdMob): initialising accepts the app id and does nothing, since
// no ad is ever served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
