/*
 * Passes the result of a booking request to the checkout activity. A successful call whose
 * response is not flagged as an error goes to bookingSuccesfull. Every other case, including a
 * null response, hides the loading view on the UI thread and then shows an error message.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

internal class ComplementaryBookingCallback1(
    private val activity: VisitorCheckoutActivity
) : (Boolean, MakeBookingResponse?, String) -> Unit {
    override fun invoke(success: Boolean, response: MakeBookingResponse?, message: String) {
        if (success) {
            // A null response counts as a failure, so a null response can never reach
            // bookingSuccesfull.
            if (response != null && !response.error) {
                activity.bookingSuccesfull(response)
            } else {
                activity.runOnUiThread {
                    activity.findViewById<LoadingView>(R.id.loading_view)
                        .hideLoadingView {
                            // The response's own message is used first; when the response is null,
                            // the message argument is used instead.
                            activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: message)
                        }
                }
            }
        } else {
            activity.runOnUiThread {
                activity.findViewById<LoadingView>(R.id.loading_view)
                    .hideLoadingView {
                        activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: message)
                    }
            }
        }
    }
}
