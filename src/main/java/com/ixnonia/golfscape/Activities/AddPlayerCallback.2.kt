/*
 * Receives a booking breakdown result as success flag, response and message, and does nothing with
 * any of them.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

internal object AddPlayerCallback : (Boolean, GetBookingBreakdownResponse?, String?) -> Unit {
    override fun invoke(success: Boolean, response: GetBookingBreakdownResponse?, message: String?) {
        // No-op
    }
}
