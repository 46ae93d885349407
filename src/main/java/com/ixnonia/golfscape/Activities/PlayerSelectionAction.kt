/*
 * Requests the booking breakdown for the chosen player and lets PlayerSelectionBreakdownCallback
 * apply the result to the PlayerDetail.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.Model.Member

internal class PlayerSelectionAction(val detail: PlayerDetail, val selectedPlayer: Member, val isMember: Boolean) : Function0<Unit> {
    override fun invoke() {

        detail.getBookingBreakdown(selectedPlayer, false, PlayerSelectionBreakdownCallback(this))
    }

}
