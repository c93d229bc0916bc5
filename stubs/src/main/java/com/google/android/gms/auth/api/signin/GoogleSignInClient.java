// Stand-in for Google Sign-In: the sign-in intent carries only a private action that no activity
// handles, so starting it opens nothing; the result is delivered by whoever runs the app (see
// GoogleSignIn for the extras it reads).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
