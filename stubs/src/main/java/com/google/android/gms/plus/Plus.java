// Stand-in for Google+: only the API key that GoogleApiClient.Builder.addApi accepts.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api<Void> API = new Api<>();

    private Plus() {
    }
}
