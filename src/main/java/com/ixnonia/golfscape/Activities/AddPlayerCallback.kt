/*
 * Callback taking a success flag, a booking breakdown response and a message; its body ignores all
 * three.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

object AddPlayerCallback : (Boolean, GetBookingBreakdownResponse?, String?) -> Unit {
    // mirrors (success, data, message)
    override fun invoke(success: Boolean, data: GetBookingBreakdownResponse?, message: String?) {
    }
}
