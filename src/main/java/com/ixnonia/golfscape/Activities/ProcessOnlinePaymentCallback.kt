/*
 * Reports the outcome of an online payment request back to VisitorCheckoutActivity, using the same
 * rule as the pay-at-course callback. Only a true status with a non-null response whose error flag
 * is false reaches bookingSuccesfull. Every other outcome runs on the UI thread, where it hides
 * the loading view and shows the error once the hide callback fires.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

class ProcessOnlinePaymentCallback (val activity: VisitorCheckoutActivity) : (Boolean, MakeBookingResponse?, String) -> Unit {
    override fun invoke(status: Boolean, response: MakeBookingResponse?, msg: String) {

        if (status) {
            if (response != null && !response.error) {
                activity.bookingSuccesfull(response)
            } else {
                activity.runOnUiThread (object :Runnable {
                    override fun run() {
                        activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                            activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg)
                        }
                    }
                })
            }
        } else {
            // A false status still shows response?.message when a response object came back, and
            // falls back to msg otherwise.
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
