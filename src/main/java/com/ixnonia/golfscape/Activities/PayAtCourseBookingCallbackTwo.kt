/*
 * Maps a pay-at-course booking result for CheckoutActivity to bookingSuccesfull when the response
 * has no error, or otherwise to an error message on the UI thread.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

internal class PayAtCourseBookingCallbackTwo(private val activity: CheckoutActivity) : Function3<Boolean, MakeBookingResponse?, String, Unit> {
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
                // Even when success is true, a null or error-flagged response leads here. For
                // example, response=null shows msg, since response?.message is then null.
                activity.runOnUiThread {
                    activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                        activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                    }
                }
            }
        }
        else {
            activity.runOnUiThread {
                // Hiding comes first and the error is shown from its completion, so the error view
                // follows the loading view.
                activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                    activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                }
            }
        }
    }

}
