/*
 * Callback taking a success flag, a booking breakdown response and a message; invoke ignores every
 * argument.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

object BookingTypeToggelCallback : (Boolean, GetBookingBreakdownResponse?, String?) -> Unit {
    override fun invoke(success: Boolean, data: GetBookingBreakdownResponse?, message: String?) {
    }
}
