/*
 * Callbacks from a tee sheet grid. Each slot callback passes the grid view, the slot, an optional
 * tee time, an optional rate card id and an index, and the player callbacks add a player count.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel

interface TeeSheetGridViewDelegate {

    fun expandedSlot(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index:Int)

    fun playerSelected(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer:Int)

    fun playerSelectedForModify(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer:Int)

    fun holeSelected(hole: TeeTimeHole)
}
