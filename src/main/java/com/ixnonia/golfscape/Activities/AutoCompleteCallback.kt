/*
 * Handles a member search result: a success with at least one member goes to the UI thread through
 * AutoCompleteResultRunnable, and a failure shows an error message on the screen.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.Model.ResponseModel.MemberSearchResponse
import com.ixnonia.golfscape.R

internal class AutoCompleteCallback(val detail: PlayerDetail, val searchString: String) : Function3<Boolean, MemberSearchResponse?, String, Unit> {
    override fun invoke(success: Boolean, data: MemberSearchResponse?, msg: String) {
        if (success) {
            if (data != null && data.members!!.isNotEmpty()) {
                detail.runOnUiThread(AutoCompleteResultRunnable(this, data))
            }
        } else {
            var message = msg
            // The first server message takes the place of msg; a null or empty message list keeps
            // msg.
            if ((data?.messages?.size ?: 0) > 0) {
                message = data?.messages?.first() ?: msg
            }
            detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(message)
        }
    }
}
