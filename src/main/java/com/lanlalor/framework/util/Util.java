package com.lanlalor.framework.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Util {

    /**
     * Returns true when Google Play services are available. Otherwise it returns false, after
     * showing Google's dialog to fix it when the user can (its result comes back with requestCode).
     */
    public static boolean checkPlayServices(Activity activity, int requestCode) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(result))
                availability.getErrorDialog(activity, result, requestCode).show();
            return false;
        }
        return true;
    }
}
