// Stand-in for Google Play services: the connection result code that GoogleApiAvailability always
// reports (SUCCESS).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
