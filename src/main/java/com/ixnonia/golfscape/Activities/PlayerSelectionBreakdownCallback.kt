/*
 * Applies a booking breakdown to the player selection. On success it stores the player as the
 * member or the visitor and as the selected player, then rebuilds the populated view; the loading
 * view is hidden whether the call succeeded or not.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CustomView.LoadingView
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.R

internal class PlayerSelectionBreakdownCallback(private val outer: PlayerSelectionAction) : Function3<Boolean, GetBookingBreakdownResponse?, String?, Unit> {

    override fun invoke(result: Boolean, data: GetBookingBreakdownResponse?, msg: String?) {
        if (result) {
            // The last player in the response is used; with no players, or no data, the player
            // originally selected is kept.
            val player = data?.players?.lastOrNull() ?: outer.selectedPlayer
            if (outer.isMember) {
                player.type = PlayerType.Member
                outer.detail.memberPlayer = player
            } else {
                player.type = PlayerType.Guest
                outer.detail.visitorPlayer = player
            }
            outer.detail.selectedPlayer = player
            outer.detail.setupPopulatedView(true)
        }
        outer.detail.findViewById<LoadingView>(R.id.loading_view).hideLoadingView(PlayerSelectedLoadingHidden())
    }

}
