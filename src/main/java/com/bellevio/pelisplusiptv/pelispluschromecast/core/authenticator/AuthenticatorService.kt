package com.bellevio.pelisplusiptv.pelispluschromecast.core.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
class AuthenticatorService : Service() {
    // Instance field that stores the authenticator object
    private var mAuthenticator: Authenticator? = null

    override fun onCreate() {
        // The authentication service creates a new authenticator object
        super.onCreate()
        // Verbose messages print only when this tag is enabled for that level.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service started.")
        }

        // Built in onCreate, which runs before onBind, so the !! in onBind finds a value.
        mAuthenticator = Authenticator(this)
    }

    override fun onDestroy() {
        // The service is shutting down
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Authentication Service stopped.")
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        // When the system binds to this Service to make the RPC call
        // return the authenticator's IBinder.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "Returning the AccountAuthenticator binder for intent")
        }
        // The system calls the authenticator methods through this binder.
        return mAuthenticator!!.iBinder
    }

    companion object {
        private val TAG = "AuthenticatorServiceLog"
    }
}
