/*
 * Handles the pay-at-course booking result. A set flag with non-null, error-free data calls
 * bookingSuccesfull; other cases post an error or failure runnable to the UI thread.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

class PayAtCourseCallback(val activity: CheckoutActivity) :
    Function3<Boolean, MakeBookingResponse?, String, Unit> {

    override fun invoke(flag: Boolean, data: MakeBookingResponse?, message: String) {
        if (flag) {
            // The null check comes first, so the error field is read only when data exists.
            if (data == null || data.error)
                activity.runOnUiThread(PayAtCourseErrorRunnable(this, data, message))
            else
                activity.bookingSuccesfull(data)
        } else {
            activity.runOnUiThread(PayAtCourseFailureRunnable(this, data, message))
        }
    }

}
