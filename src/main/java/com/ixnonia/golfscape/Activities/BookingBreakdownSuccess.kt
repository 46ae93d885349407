/*
 * Hides the loading view when the caller asked for it, then passes the successful breakdown result
 * unchanged to the wrapped callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.R

internal class BookingBreakdownSuccess(private val outer: BookingBreakdownCallback, private val result: Boolean, private val data: GetBookingBreakdownResponse?, private val msg: String) : Runnable {
    override fun run() {
        if (outer.hideLoading) {
            outer.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(BookingLoadingHidden)
        }
        outer.callback.invoke(result, data, msg)
    }

}
