// Stand-in for Firebase Cloud Messaging's service, which needs Google Play services: a message is
// delivered as an Intent with the action MESSAGING_EVENT to the app's service that filters it (as
// FCM does), its extras being the message's data, and handed to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.google.firebase.MESSAGING_EVENT") onMessageReceived(RemoteMessage(intent.extras))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
