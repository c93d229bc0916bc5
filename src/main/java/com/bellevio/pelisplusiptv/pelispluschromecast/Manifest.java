/*
 * Holds the custom C2D_MESSAGE permission name for this application as a string constant.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bellevio.pelisplusiptv.pelispluschromecast.permission.C2D_MESSAGE";
    }
}
