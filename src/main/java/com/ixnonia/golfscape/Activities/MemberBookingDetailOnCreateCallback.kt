/*
 * Continues MemberBookingDetail setup once the booking breakdown has loaded: it shows any failure
 * and, in modify mode, fetches the member's tee times for bookedDate. The returned data is stored
 * as teeData, processed, and searched for the tee time whose id matches bookingTeeTime. If one is
 * found it becomes teeTime, and the add-player button is shown when any booked entry is an
 * available slot. In modify mode bookedDate must be non-null, since the !! throws otherwise.
 */
package com.ixnonia.golfscape.Activities

import android.view.View
import com.ixnonia.golfscape.CustomView.CustomButton
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.Model.SlotType
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler

class MemberBookingDetailOnCreateCallback(val detail: MemberBookingDetail): (Boolean, GetBookingBreakdownResponse?, String?) -> Unit {
    override fun invoke(status: Boolean, response: GetBookingBreakdownResponse?, message: String?) {
        // Only a false status shows the error here; response.error is not checked.
        if (!status) this.detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: message ?: "Something went wrong")
        if (this.detail.modifyMode) {
            APIgolfscape_.getMemberTeeTime(
                this.detail,
                UserDefaultsHandler.getSessionId(this.detail),
                this.detail.property?.properyId ?: "",
                this.detail.currencyCode,
                this.detail.bookedDate!!,
                "en"
            ) { success, teeTimeResponse, errorMessage ->
                this.detail.runOnUiThread {
                    // The loading view is hidden whatever the request outcome.
                    this.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView {

                    }
                }

                if (!success || teeTimeResponse?.error == true) this.detail.runOnUiThread {
                    this.detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(teeTimeResponse?.message ?: errorMessage)
                }
                // A successful request with error=true still shows the error above and also stores
                // teeData.
                if (success) {
                    this.detail.teeData = teeTimeResponse
                    this.detail.teeData?.processTeeTimeData {

                    }
                    val matchingTeeTimes = this.detail.teeData?.teetimes?.filter { it.id == this.detail.bookingTeeTime?.id }
                    // With no match, detail.teeTime keeps its previous value.
                    if (matchingTeeTimes != null && matchingTeeTimes.count() > 0) {
                        val teeTime = matchingTeeTimes.first()
                        this.detail.teeTime = teeTime
                        // Offer adding a player only while the tee time still has an open slot
                        val tempPlayers = teeTime.booked.filter { (it.slot_type != null && it.slot_type!! == SlotType.AVAILABLE_SLOT.descriptionInt()) }
                        if (tempPlayers.count() > 0) {
                            this.detail.runOnUiThread {
                                // The button is only ever made visible here, never hidden.
                                this.detail.findViewById<CustomButton>(R.id.add_player_btn).visibility = View.VISIBLE

                            }
                        }
                    }
                }

            }
        }
    }
}
