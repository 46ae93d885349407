package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

/**
 * Callback from: loginTapped
 */
class HomeLoginTapped1(
    private val home: Home
) : (Boolean, MembersLoginResponse?, String) -> Unit {

    /**
     * handleLogin always runs on the UI thread, whatever thread delivers the response.
     */
    override fun invoke(result: Boolean, response: MembersLoginResponse?, msg: String)
    {
        // Call the code to handle the login information or error
        home.runOnUiThread { line@ home.run { handleLogin(result, response, msg) } }
    }
}
