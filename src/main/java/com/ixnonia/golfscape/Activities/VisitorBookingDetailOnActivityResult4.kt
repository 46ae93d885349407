/*
 * No-op three-argument booking-breakdown result handler, passed where a callback is required but
 * its result is ignored.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse

class VisitorBookingDetailOnActivityResult4: Function3<Boolean, GetBookingBreakdownResponse?, String?, Unit> {
    override fun invoke(p1: Boolean, p2: GetBookingBreakdownResponse?, p3: String?) {  }
}
