package com.bellevio.pelisplusiptv.pelispluschromecast.core.services

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId

/**
 * this class is used in order to get the Cloud token, show it in the log and register it in the server in order to send messages
 */
class CloudMessagingRegistrationService : IntentService(TAG){
    companion object {
        private const val TAG = "RegIntentService"
    }

    override fun onHandleIntent(intent: Intent?) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Catching Exception also covers a null token, which throws NullPointerException and
        // stores false.
        try {
            val token = FirebaseInstanceId.getInstance()!!.token!!
            Log.i(TAG, "GCM Registration Token: " + token)
            CloudMessagingInstanceIdService.sendRegistrationToServer(this, token)
            // True only means nothing threw up to here, not that the server accepted the token.
            sharedPreferences.edit().putBoolean("com.lanlalor.mobile.framework:gcm", true).apply()
        } catch (e: Exception) {
            sharedPreferences.edit().putBoolean("com.lanlalor.mobile.framework:gcm", false).apply()
            Log.e(TAG, e.toString())
        }
    }
}
