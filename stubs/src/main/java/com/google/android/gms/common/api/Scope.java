// Stand-in for Google Play services: an OAuth scope, accepted by GoogleSignInOptions.Builder and
// not kept.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}
