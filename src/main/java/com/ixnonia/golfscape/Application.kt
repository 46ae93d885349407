/*
 * On process start, sets up Firebase Analytics and checks whether Firebase already holds an
 * instance token. If it does, the token is sent to the server together with the stored member
 * email. Only a reply with success and error == false stores the token and a registered flag
 * locally; any other reply is just logged.
 */
package com.ixnonia.golfscape

import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.ixnonia.golfscape.Networking.APIgolfscape_

class Application : android.app.Application(){

    var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate() {
        super.onCreate()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val instanceId = FirebaseInstanceId.getInstance()
        val refreshedToken = instanceId.token
        Log.wtf("token not", "registered")
        refreshedToken?.let {
            // A member with no stored email registers with an empty string.
            var email = UserDefaultsHandler.getLoggedInMemberData(this).email?:""
            APIgolfscape_.registerToken(refreshedToken,email)
            { success, response, result ->
                if (success && response?.error == false) {
                    Log.wtf("saved in server", "registered")
                    UserDefaultsHandler.savePushToken(baseContext, refreshedToken)
                    UserDefaultsHandler.saveTokenRegistered(baseContext, true)
                } else {

                    Log.wtf("token not", "registered")
                    Log.wtf("token not", "registered" + Gson().toJson(response))
                }
            }
        }
    }

}
