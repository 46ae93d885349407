// Stand-in for the Facebook Login SDK, which needs the Facebook app and servers. The login screen it
// starts (action LOGIN_ACTION, for the request code LOGIN_REQUEST_CODE) carries the access token of
// this device's Facebook account: "fb_tok_" and the URL-safe Base64 of "email|full name", which the
// stand-in API server's facebookLogin reads back. The account is the setting (system property)
// "facebook.account" ("email|full name"; a seed member by default). The screen answers through
// onActivityResult with that token (RESULT_OK) or RESULT_CANCELED; the activity hands the result to
// its CallbackManager, which calls the registered FacebookCallback.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<in LoginResult>) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_ACCESS_TOKEN)
            when {
                resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
                resultCode != Activity.RESULT_OK || token.isNullOrEmpty() -> callback.onError(FacebookException("Facebook login failed"))
                else -> callback.onSuccess(LoginResult(AccessToken(token), data.getStringArrayListExtra(EXTRA_PERMISSIONS).orEmpty().toSet()))
            }
        }
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val account = System.getProperty("facebook.account", DEFAULT_ACCOUNT)
        val token = "fb_tok_" + Base64.encodeToString(account.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val intent = Intent(LOGIN_ACTION)
            .putExtra(EXTRA_ACCESS_TOKEN, token)
            .putStringArrayListExtra(EXTRA_PERMISSIONS, ArrayList(permissions))
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE)
    }

    companion object {
        const val LOGIN_ACTION = "com.facebook.LOGIN"
        const val LOGIN_REQUEST_CODE = 64206
        const val EXTRA_ACCESS_TOKEN = "access_token"
        const val EXTRA_PERMISSIONS = "permissions"
        private const val DEFAULT_ACCOUNT = "sam.lee@example.com|Sam Lee"
        private val shared by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
