/*
 * Handles a members-login answer: only when the call succeeds and the response carries its error
 * flag does it post HomeLogoutRunnable to the UI thread.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

internal class HomeMembersLoginCallback(val home: Home) :
    Function3<Boolean, MembersLoginResponse?, String, Unit> {
    override fun invoke(
        result: Boolean,
        response: MembersLoginResponse?,
        msg: String
    ) {
        if (result && response != null) {
            if (response.error) {
                home.runOnUiThread(HomeLogoutRunnable(this))
            }
        }
    }
}
