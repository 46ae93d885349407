/*
 * Applies a booking-breakdown response to the activity on the UI thread. It stores the response,
 * updates the cancellation text and the continue-button state, and shows an error when the
 * response is missing or flagged. It then replaces the players and can reload the list and hide
 * loading. Last, it passes the result on.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.R

class VisitorBookingDetailBookingBreakdownRunnable(private val outer: VisitorBookingDetailBookingBreakdownCallback, private val data: GetBookingBreakdownResponse?, private val msg: String?, val result: Boolean): Runnable {
    override fun run() {
        outer.detail.bookingBreakdownResponse = data
        // A null response or a null policy keeps the previous text instead of clearing it.
        outer.detail.cancellationPolicyText = data?.cancellationPolicy ?: outer.detail.cancellationPolicyText
        outer.detail.validateForContinueBtn(data?.error ?: true,msg)

        // A null response counts as an error, so loading is hidden here even when hideLoading is
        // false.
        if (data?.error ?: true) {
            outer.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView({})
            outer.detail.findViewById<ErrorView>(R.id.error_view).showErrorMessage(data?.message ?: msg ?: "Something went wrong")
        }

        if (data?.players != null) {
            val newPlayers: ArrayList<Member> = ArrayList()
            data.players!!.forEach {
                it.assignPlayerType(outer.detail)
                newPlayers.add(it)
            }
            outer.detail.populatedPlayers = newPlayers
        }

        if (outer.reloadTable) outer.detail.updateListView()

        if (outer.hideLoading) {
            outer.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView ({})
        }
        // The message falls back from the response, to msg, to a fixed text, so the callback never
        // gets null.
        outer.callback(result, data, data?.message ?: msg ?: "Something went wrong")
    }
}
