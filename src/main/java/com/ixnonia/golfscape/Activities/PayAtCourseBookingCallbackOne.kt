/*
 * Receives a pay-at-course booking result for CheckoutActivity and forwards only an error-free
 * MakeBookingResponse to bookingSuccesfull. Any other case hides the loading view and then shows
 * an error.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

internal class PayAtCourseBookingCallbackOne(private val activity: CheckoutActivity) : Function3<Boolean, MakeBookingResponse?, String, Unit> {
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
                // This branch is reached when success is true but the response is null or flagged
                // as an error. A null response makes the shown text fall back to msg.
                activity.runOnUiThread {
                    activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                        activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                    }
                }
            }
        }
        else {
            activity.runOnUiThread {
                // The error message is shown only inside the hide completion, so it follows the
                // removal of the loading view.
                activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                    activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                }
            }
        }
    }

}
