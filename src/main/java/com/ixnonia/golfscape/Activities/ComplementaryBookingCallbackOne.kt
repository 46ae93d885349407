/*
 * Receives a booking result for CheckoutActivity as a success flag, an optional
 * MakeBookingResponse and a fallback message, and passes only an error-free response on to
 * bookingSuccesfull.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

internal class ComplementaryBookingCallbackOne(private val activity: CheckoutActivity) : Function3<Boolean, MakeBookingResponse?, String, Unit> {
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
                // A successful call with a null or error-flagged response is still treated as a
                // failure; for example, success=true with response=null shows msg.
                activity.runOnUiThread {
                    activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                        activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                    }
                }
            }
        }
        else {
            activity.runOnUiThread {
                // The error is shown from the hide completion, so it appears only after the
                // loading view has gone.
                activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                    activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                }
            }
        }
    }

}
