// Stand-in for Google Sign-In: no Google account service runs here. The client's sign-in intent
// opens nothing; whoever delivers the activity result puts the account in the result intent as
// String extras:
//   "id" (required), "email", "givenName", "familyName", "photoUrl" (parsed to a Uri).
// A null intent or one without "id" gives a Task whose getResult throws ApiException
// (status 12501, sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(12501, "Sign-in cancelled: the result carries no account"));
        }

        String photoUrl = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("givenName"), data.getStringExtra("familyName"),
                photoUrl == null ? null : Uri.parse(photoUrl));
        return new Task<>(account, null);
    }
}
