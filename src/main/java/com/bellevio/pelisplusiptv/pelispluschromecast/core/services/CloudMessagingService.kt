package com.bellevio.pelisplusiptv.pelispluschromecast.core.services

import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CloudMessagingService : FirebaseMessagingService(){
    private var remoteNotification: RemoteMessage.Notification? = null
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * A null message is logged and dropped; a non-null one is not handled.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if (remoteMessage == null){
            Log.i("remoteMessage", "remote is null")
            return
        }
    }


}
