/*
 * Receives a booking breakdown result and hands it to the UI thread, where BookingBreakdownSuccess
 * or BookingBreakdownFailure hides the loading view if hideLoading is set and then calls the
 * wrapped callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

internal class BookingBreakdownCallback(val detail: PlayerDetail, val hideLoading: Boolean, val callback: (Boolean, GetBookingBreakdownResponse?, String?) -> Unit) : Function3<Boolean, GetBookingBreakdownResponse?, String, Unit> {
    override fun invoke(result: Boolean, data: GetBookingBreakdownResponse?, msg: String) {
        if (result) {
            detail.runOnUiThread(BookingBreakdownSuccess(this, result, data, msg))
        } else {
            detail.runOnUiThread(BookingBreakdownFailure(this, data, msg))
        }
    }
}
