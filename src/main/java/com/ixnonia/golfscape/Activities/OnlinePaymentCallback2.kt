/*
 * Same routing as the first online-payment callback, but it posts the second error and failure
 * runnables, which hold a reference back to this callback to reach the activity.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class OnlinePaymentCallback2(val activity: CheckoutActivity) :
    Function3<Boolean, MakeBookingResponse?, String, Unit> {

    override fun invoke(flag: Boolean, data: MakeBookingResponse?, message: String) {
        if (flag) {
            // A null response takes the error branch, the same as one whose error field is true.
            if (data == null || data.error)
                activity.runOnUiThread(OnlinePaymentErrorRunnable2(this, data, message))
            else activity.bookingSuccesfull(data)
        }
        else {
            activity.runOnUiThread(OnlinePaymentFailureRunnable2(this, data, message))
        }
    }

}
