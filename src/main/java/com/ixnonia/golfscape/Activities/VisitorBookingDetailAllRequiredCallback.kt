/*
 * Receives the result of an init-booking request and, only when it succeeded with a non-null
 * response, posts a runnable to the activity's UI thread; failures and null data are dropped and
 * msg is ignored.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse

//#############################################
//#### VisitorBookingDetailAllRequiredCallback
//#############################################

class VisitorBookingDetailAllRequiredCallback(val detail: VisitorBookingDetail): (Boolean, InitBookingResponse?, String) -> Unit {
    override fun invoke(result: Boolean, data: InitBookingResponse?, msg: String) {

        if (result && data != null) {
            detail.runOnUiThread(VisitorBookingDetailAllRequiredRunnable(this,data))
        }

    }
}
