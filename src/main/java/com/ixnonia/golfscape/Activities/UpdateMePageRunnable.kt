/*
 * Applies the user-profile answer on the UI thread: a good profile is stored and then drawn on the
 * Me page; anything else shows a retry message.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

internal class UpdateMePageRunnable(
    private val outer: UpdateMePageCallback,
    private val result: Boolean,
    private val data: GetUserProfileResponse?
) : Runnable {
    override fun run() {
        // A failed call, a null response or a set error flag all lead to the retry message.
        if (result && data != null && !data.error) {
            // The profile is saved before the page is drawn from it.
            UserDefaultsHandler.saveLoggedInMemberProfile(
                outer.home,
                data
            )

            outer.home.updateMePage(data)
        } else {
            outer.home.findViewById<ErrorView>(R.id.error_view)
                .showErrorMessage("Connecting...\nPlease try again")
        }
    }
}
