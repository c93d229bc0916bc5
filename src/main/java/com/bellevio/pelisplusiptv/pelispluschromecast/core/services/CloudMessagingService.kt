/*
 * Shows the notification part of each incoming Firebase message as a system notification. A null
 * message, or one without a notification part, is dropped. Otherwise the messages channel is set
 * up on Android O and later, then a notification is built and posted. The last notification and
 * builder are kept in fields that each message overwrites.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.bellevio.pelisplusiptv.pelispluschromecast.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CloudMessagingService : FirebaseMessagingService(){
    private var remoteNotification: RemoteMessage.Notification? = null
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * A null message is logged and dropped; a message's notification is posted with the app's icon.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if (remoteMessage == null){
            Log.i("remoteMessage", "remote is null")
            return
        }
        remoteNotification = remoteMessage.notification ?: return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = "messages"
        // Channels exist only from API 26. On older versions the channel id given to the builder
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channel,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        notificationBuilder = NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteNotification?.title)
                .setContentText(remoteNotification?.body)
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        manager.notify(0, notificationBuilder?.build())
    }


}
