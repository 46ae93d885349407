/*
 * Wraps a booking-breakdown handler: on every call, success or failure, it posts a runnable to the
 * activity's UI thread. That runnable applies the response, reads the reloadTable and hideLoading
 * flags, and then forwards the result to the wrapped callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

//#############################################
//#### VisitorBookingDetailBookingBreakdownCallback
//#############################################

class VisitorBookingDetailBookingBreakdownCallback(val detail: VisitorBookingDetail, val reloadTable: Boolean, val hideLoading: Boolean, val callback: ((Boolean, GetBookingBreakdownResponse?, String) -> Unit)): (Boolean, GetBookingBreakdownResponse?, String) -> Unit {
    override fun invoke(result: Boolean, data: GetBookingBreakdownResponse?, msg: String) {
        detail.runOnUiThread(VisitorBookingDetailBookingBreakdownRunnable(this,data,msg,result))
    }
}
