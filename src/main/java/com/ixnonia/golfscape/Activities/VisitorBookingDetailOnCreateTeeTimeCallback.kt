/*
 * Handles the member tee-time response in modify mode. It hides loading and shows any error on the
 * UI thread, then stores and processes the tee data on the activity. Next, it finds the tee time
 * that matches the booking and hides the add-player button when that tee time still has open
 * slots.
 */
package com.ixnonia.golfscape.Activities

import android.view.View
import com.ixnonia.golfscape.CustomView.CustomButton
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import com.ixnonia.golfscape.Model.SlotType
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.R

class VisitorBookingDetailOnCreateTeeTimeCallback(private val outer: VisitorBookingDetailOnCreateCallback): Function3<Boolean, GetTeeTimeMembersResponse?, String, Unit> {
    override fun invoke(result: Boolean, data: GetTeeTimeMembersResponse?, msg: String) {
        outer.detail.runOnUiThread {
            outer.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(VisitorBookingDetailOnCreateLoadingDone())
        }
        // An error-flagged response still counts as a result, so the message shows and the data
        // below is still stored.
        if (!result || data?.error == true) outer.detail.runOnUiThread {
            outer.detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(data?.message ?: msg)
        }
        if (result) {
            outer.detail.teeData = data
            outer.detail.teeData?.processTeeTimeData(VisitorBookingDetailOnCreateProcessDone())

            // If several tee times share the id, only the first is used; with no match, teeTime
            // stays unchanged.
            val selectedTeeTimes: List<TeeTimeModel>? = outer.detail.teeData?.teetimes?.filter { it.id == outer.detail.bookingTeeTime?.id }
            if (selectedTeeTimes != null && selectedTeeTimes.size > 0) {
                val teetime = selectedTeeTimes.first()
                outer.detail.teeTime = teetime

                // A booked entry counts as open only when slot_type is non-null and equals the
                // available-slot code.
                val availableSlots: List<Member> = teetime.booked.filter {
                    it.slot_type != null &&
                            it.slot_type == SlotType.AVAILABLE_SLOT.descriptionInt()
                }

                // One open slot is enough to hide the button; with none, its visibility is left
                // unchanged.
                if (availableSlots.size > 0) {
                    outer.detail.runOnUiThread {
                        outer.detail.findViewById<CustomButton>(R.id.add_player_btn).visibility = View.GONE
                    }
                }
            }
        }
    }
}
