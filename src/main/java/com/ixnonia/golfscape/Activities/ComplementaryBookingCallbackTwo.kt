/*
 * Turns a booking result for CheckoutActivity into either a call to bookingSuccesfull, for an
 * error-free response, or an error shown on the UI thread for every other outcome.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

internal class ComplementaryBookingCallbackTwo(private val activity: CheckoutActivity) : Function3<Boolean, MakeBookingResponse?, String, Unit> {
    override fun invoke(
        success: Boolean,
        response: MakeBookingResponse?,
        msg: String
    ) {
        if (success) {
            if (response != null && !response.error) {
                activity.bookingSuccesfull(response)
            }
            else {
                // This branch covers a response that is null or has error set; response?.message
                // ?: msg uses msg whenever no response message is available.
                activity.runOnUiThread {
                    activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                        activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                    }
                }
            }
        }
        else {
            // The loading view is hidden first, and the error is shown in its completion, so the
            // two never appear together.
            activity.runOnUiThread {
                activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                    activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                }
            }
        }
    }

}
