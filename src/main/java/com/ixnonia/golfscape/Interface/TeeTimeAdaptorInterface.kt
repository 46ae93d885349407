/*
 * Callbacks with exactly the same four signatures as TeeSheetGridViewDelegate, so one
 * implementation can satisfy both or pass each call on unchanged.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel

interface TeeTimeAdaptorInterface {

    fun expandedSlot(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int)

    fun playerSelected(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer: Int)

    fun playerSelectedForModify(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer:Int)

    fun holeSelected(hole: TeeTimeHole)
}
