/*
 * Applies a booking reply to a BookingViewActivity on its UI thread: on success it stores the
 * response and rebuilds the screen, otherwise nothing changes.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse

internal class BookingPageCallback(private val activity: BookingViewActivity) : Function3<Boolean, MakeBookingResponse?, String, Unit> {
    override fun invoke(result: Boolean, response: MakeBookingResponse?, msg: String) {
        activity.runOnUiThread {
            if (result) {
                activity.bookingResponse = response
                activity.setupUI()
            }
        }
    }
}
