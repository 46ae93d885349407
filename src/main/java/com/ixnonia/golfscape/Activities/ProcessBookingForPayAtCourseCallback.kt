/*
 * Turns the result of a pay-at-course booking request into screen changes on
 * VisitorCheckoutActivity. A true status with a non-null response whose error flag is false goes
 * to bookingSuccesfull. Every other case hides the loading view on the UI thread and then shows an
 * error. The instance is itself the callback, so it can be passed wherever a (Boolean,
 * MakeBookingResponse?, String) function is expected.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.R

class ProcessBookingForPayAtCourseCallback (val activity: VisitorCheckoutActivity) : (Boolean, MakeBookingResponse?, String) -> Unit {
    override fun invoke(status: Boolean, response: MakeBookingResponse?, msg: String) {
        if (status) {
            // A true status with a null response, or with error set, still counts as a failure.
            if (response != null && !response.error) {
                activity.bookingSuccesfull(response)
            } else {
                activity.runOnUiThread (object :Runnable {
                    override fun run() {
                        activity.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {
                            // When a response exists, its message is shown in place of msg.
                            activity.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: msg )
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
