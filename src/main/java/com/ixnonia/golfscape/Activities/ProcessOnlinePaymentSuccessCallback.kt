/*
 * Handles the result of confirming an online payment for VisitorCheckoutActivity. Unlike the two
 * sibling callbacks, it also posts the success path through runOnUiThread, so bookingSuccesfull
 * runs on the UI thread even when invoke is called from another thread. A failure, meaning a false
 * status, a null response or one with error set, hides the loading view and then shows
 * response?.message, falling back to msg.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

class ProcessOnlinePaymentSuccessCallback (val activity: VisitorCheckoutActivity) : (Boolean, MakeBookingResponse?, String) -> Unit {
    override fun invoke(status: Boolean, response: MakeBookingResponse?, msg: String) {

        if (status) {
            if (response != null && !response.error) {
                activity.runOnUiThread (object :Runnable {
                    override fun run() {
                        activity.bookingSuccesfull(response)
                    }
                })
            } else {
                activity.runOnUiThread (object :Runnable {
                    override fun run() {
                        // The error view is shown only inside the hide callback, so the loading
                        // view is gone before the message appears.
                        activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                            activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                        }
                    }
                })
            }


        } else {
            activity.runOnUiThread (object :Runnable {
                override fun run() {
                    activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                        activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                    }
                }
            })
        }
    }

}
