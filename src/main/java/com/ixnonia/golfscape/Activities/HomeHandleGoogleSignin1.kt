package com.ixnonia.golfscape.Activities

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.UserDefaultsHandler

/**
 * Run from: handleGoogleSignin
 */
class HomeHandleGoogleSignin1(
    private val home: Home,
    private val account: GoogleSignInAccount?
) : Runnable {

    override fun run() {home.run {
        // Display the overlay whilst the login takes place
        showLoadingView()

        // A null account or a missing ID token sends an empty token. The server response decides
        // the outcome, which handleLogin processes on the UI thread.
        APIgolfscape_.LoginGoogle(this, account?.idToken ?: "", UserDefaultsHandler.getPushToken(this)) { success, response, msg ->
            // Back in UI thread
            runOnUiThread { handleLogin(success, response, msg) }
        }
    }}
}
