package com.ixnonia.golfscape.Activities

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.UserDefaultsHandler

/***
 * From Home.onCreate();
 */
class HomeOnCreate1(
    private val home: Home
) : FacebookCallback<LoginResult> {

    /**
     * A null result or a missing access token sends an empty token to LoginFacebook. handleLogin
     * then processes the reply on the UI thread.
     */
    override fun onSuccess(result: LoginResult?) {
        // Back in ui thread
        home.runOnUiThread { home.run block@{
            // Overlay the main view with the loading view whilst logging in
            showLoadingView()
            APIgolfscape_.LoginFacebook(
                this,
                (result?.accessToken?.token ?: ""),
                UserDefaultsHandler.getPushToken(this)
            ) { success, response, msg ->
                // Back on UI thread
                runOnUiThread(block@{
                    // Call the handler that deals with a login response.
                    handleLogin(success, response, msg)
                })
            }
        } }
    }

    /**
     * Cancelling shows no loading view, so there is nothing to undo here.
     */
    override fun onCancel() {
        // Nothing to do on cancel
    }

    /**
     * No loading view was shown, so nothing is left displayed. The user sees no error message.
     */
    override fun onError(error: FacebookException?) {
        // Login errors are ignored
    }
}
