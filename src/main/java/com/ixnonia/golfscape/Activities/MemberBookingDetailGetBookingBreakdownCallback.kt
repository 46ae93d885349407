/*
 * Applies a booking breakdown response to the MemberBookingDetail screen, all inside
 * runOnUiThread, and then hands the result on to the wrapped callback. It stores the response and
 * updates the cancellation text and continue-button state. It shows an error when needed and
 * rebuilds the player list without invited players. It can also reload the list and hide the
 * loading view, and both happen before the callback runs.
 */
package com.ixnonia.golfscape.Activities

import android.util.Log
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.R

class MemberBookingDetailGetBookingBreakdownCallback(
    val detail: MemberBookingDetail,
    val reloadTable: Boolean,
    val hideLoading: Boolean,
    private val callback: (Boolean, GetBookingBreakdownResponse?, String?) -> Unit
) : (Boolean, GetBookingBreakdownResponse?, String) -> Unit {
    override fun invoke(status: Boolean, response: GetBookingBreakdownResponse?, message: String) {
        this.detail.runOnUiThread {
            this.detail.bookingBreakdownResponse = response
            // Keeps the earlier policy text when the response or its policy is null.
            this.detail.cancellationPolicyText = response?.cancellationPolicy ?: this.detail.cancellationPolicyText
            this.detail.validateForContinueBtn(response?.error ?: true, message)
            // A null response counts as an error, just as error=true does.
            if (response?.error ?: true) {
                this.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(BookingBreakdownNoOp1)
                this.detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(response?.message ?: message ?: "Something went wrong")
            }
            if (response?.players != null) {
                val filteredPlayers = arrayListOf<Member>()
                response.players!!.forEach { player ->
                    player.assignPlayerType(this.detail)
                    if (!player.invitedPlayer) {
                        filteredPlayers.add(player)
                        Log.wtf("adding ", player.fname)
                    }
                    else Log.wtf("skipping ", player.fname)
                }
                // Replaced only when players is non-null; otherwise the previous list stays.
                this.detail.populatedPlayers = filteredPlayers
            }
            if (this.reloadTable) this.detail.updateListView()
            if (this.hideLoading) this.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(BookingBreakdownNoOp2)
            // The response's own message wins over the message argument.
            callback(status, response, response?.message ?: message)

        }

    }
}
