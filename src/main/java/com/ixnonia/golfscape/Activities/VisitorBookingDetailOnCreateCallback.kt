/*
 * Handles the booking-breakdown result when the activity is created. A failed result shows an
 * error message, falling back from the response message to msg to a fixed text. In modify mode it
 * then requests the member tee times and passes itself to the tee-time callback.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

//#############################################
//#### VisitorBookingDetailOnCreateCallback
//#############################################

class VisitorBookingDetailOnCreateCallback(val detail: VisitorBookingDetail): (Boolean, GetBookingBreakdownResponse?, String?) -> Unit {
    override fun invoke(result: Boolean, data: GetBookingBreakdownResponse?, msg: String?) {
        if (!result) {
            detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(data?.message ?: msg ?: "Something went wrong")
        }

        // Runs whether or not the breakdown succeeded. In modify mode bookedDate must be set,
        // because the non-null assertion throws otherwise, and a missing property sends an empty
        // id.
        if (detail.modifyMode) {
            // load the member tee times for the booked date
            APIgolfscape_.getMemberTeeTime(detail, UserDefaultsHandler.getSessionId(detail),detail.property?.properyId ?: "",detail.currencyCode,detail.bookedDate!!, "en",VisitorBookingDetailOnCreateTeeTimeCallback(this))
        }
    }
}
