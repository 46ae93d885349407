// Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService.kt): its data are
// the string values of the delivered extras.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(bundle: Bundle?) {
    val data: Map<String, String> =
        bundle?.keySet()?.mapNotNull { key -> bundle.getString(key)?.let { key to it } }?.toMap() ?: emptyMap()
}
