// Stand-in for Google Play services: an API key (such as Auth.GOOGLE_SIGN_IN_API) that
// GoogleApiClient.Builder.addApi accepts; O is the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
}
