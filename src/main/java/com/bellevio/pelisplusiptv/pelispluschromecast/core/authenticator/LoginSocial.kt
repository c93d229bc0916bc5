/*
 * Keeps Google sign-in state in a process-wide singleton. A call to withGooglePlus first makes the
 * options builder and then uses it to build an API client that the given activity manages, and it
 * also stores a sign-in client. The options builder and API client are created only on the first
 * call and reused after that, while a new sign-in client is made on every call.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.authenticator

import android.annotation.SuppressLint

import com.lanlalor.framework.activities.BaseActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.plus.Plus

@SuppressLint("StaticFieldLeak")
object LoginSocial {
    var googleSignInClient: GoogleSignInClient? = null
    private val TAG = "LoginSocial"
    private var gso: GoogleSignInOptions.Builder? = null
    var googleApiClient: GoogleApiClient? = null

    fun withGooglePlus(context: BaseActivity, callback: GoogleApiClient.OnConnectionFailedListener) {
        // Must run before getGoogleSignInClient, which dereferences gso with !!.
        gso = initGooglePlus(context)
        googleSignInClient = getGoogleSignInClient(context, callback)
    }

    private fun initGooglePlus(context: BaseActivity): GoogleSignInOptions.Builder? {
        if (gso == null)
            // Built only while gso is null, so later calls keep this first configuration of
            // default sign-in, email, profile and the three scopes.
            gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestScopes(Scope("email"),
                            Scope("https://www.googleapis.com/auth/plus.me"),
                            Scope("https://www.googleapis.com/auth/plus.login"))
        return gso
    }

    private fun getGoogleSignInClient(context: BaseActivity, callback: GoogleApiClient.OnConnectionFailedListener): GoogleSignInClient {
        if (googleApiClient == null)
            // Created once; enableAutoManage ties it to the first activity's lifecycle, and later
            // calls with other activities keep reusing it.
            googleApiClient = GoogleApiClient.Builder(context)
                    .enableAutoManage(context /* FragmentActivity */, callback /* OnConnectionFailedListener */)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso!!.build())
                    .addApi(Plus.API)
                    .build()
        return GoogleSignIn.getClient(context, gso!!.build())
    }
}
