// Stand-in for Fabric: accepts the kits and starts nothing, since no crash reporting runs here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
