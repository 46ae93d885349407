// Stand-in for Firebase Analytics, which needs Google Play services: it records the events,
// user properties and screens locally, per application.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    val events = ArrayList<Pair<String, Bundle>>()
    val userProperties = LinkedHashMap<String, String?>()
    var currentScreen: String? = null
        private set

    fun logEvent(name: String, params: Bundle?) { synchronized(events) { events.add(name to (params ?: Bundle())) } }
    fun setUserProperty(name: String, value: String?) { userProperties[name] = value }
    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        // Null screenName falls back to the class here; Firebase clears the name, keeping the
        // class as screen class.
        currentScreen = screenName ?: screenClassOverride ?: activity.javaClass.simpleName
    }

    companion object {
        private val instances = java.util.WeakHashMap<Context, FirebaseAnalytics>()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            synchronized(instances) { instances.getOrPut(context.applicationContext ?: context) { FirebaseAnalytics() } }
    }
}
