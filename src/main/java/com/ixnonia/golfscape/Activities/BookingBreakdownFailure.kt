/*
 * Shows a failed booking breakdown to the user, hides the loading view when the caller asked for
 * it, and reports the failure to the wrapped callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.R

internal class BookingBreakdownFailure(private val outer: BookingBreakdownCallback, private val data: GetBookingBreakdownResponse?, private val msg: String) : Runnable {
    override fun run() {
        var message = msg
        // A message from the server replaces msg, but only for what is displayed.
        if (data?.message != null) {
            message = data.message!!
        }
        outer.detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(message)
        if (outer.hideLoading) {
            outer.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(BookingErrorLoadingHidden)
        }
        // The callback gets no data and the original msg, not the server message shown on screen.
        outer.callback.invoke(false, null, msg)
    }

}
