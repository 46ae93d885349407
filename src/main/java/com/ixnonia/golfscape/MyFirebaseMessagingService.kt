package com.ixnonia.golfscape

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the club's push messages. Each carries title, body, channel_id and news_id in its data,
 * and is shown as a notification that opens that news item.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        MyNotificationManager.getInstance(applicationContext)
            .displayNotification(data["title"], data["body"], data["channel_id"], data["news_id"])
    }
}
