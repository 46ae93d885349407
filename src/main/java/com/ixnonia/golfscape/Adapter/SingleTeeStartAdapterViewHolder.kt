/*
 * Binds one row of a single-tee-start tee sheet. It shows the first tee time's display time, then
 * rebuilds the row's grid container around a new TeeSheetGridView wired to the shared delegate.
 * The hole type picks one of three setup methods. Each one puts the first tee time, the hole and
 * the index on the grid. If that tee time has a positive rate for the requested game type, that
 * rate becomes rateCardId. Otherwise the grid is flagged as showing different-hole data, and every
 * other game type with a positive rate is added as an action. Each setup method ends with
 * setupDisplay, after all those fields are set; any other hole value leaves the grid added but not
 * set up.
 */
package com.ixnonia.golfscape.Adapter

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.Interface.TeeSheetGridViewDelegate
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.R

/**
 * Is created once and re-bound as rows scroll, so every bind must reset whatever a previous bind
 * changed.
 */
class SingleTeeStartAdapterViewHolder(private val view: View, private val delegate: TeeSheetGridViewDelegate) : RecyclerView.ViewHolder(view) {

    /**
     * Holds the list from the latest bind; only its first element is read.
     */
    private var teeTimes: List<TeeTimeModel>? = null

    fun bindCourse(teetime: List<TeeTimeModel>?, index: Int, expandedSlot: Int?, expandedIndex: Int?, hole: TeeTimeHole, modifyMode: Boolean, bookedTeeID: String = "") {

        teeTimes = teetime

        view.findViewById<TextView>(R.id.single_tee_start_time).text = teeTimes?.first()?.dateandtimeDisplay
        // The typeface is reset before the bold check so a recycled row that was bold for a booked
        // tee doesn't stay bold for another tee.
        view.findViewById<TextView>(R.id.single_tee_start_time).typeface = Typeface.DEFAULT

        // Bold only in modify mode when the first tee time's id equals the booked tee id parsed as
        // an integer.
        if (modifyMode && teeTimes?.first()?.id == Integer.parseInt(bookedTeeID)) {
            view.findViewById<TextView>(R.id.single_tee_start_time).typeface = Typeface.DEFAULT_BOLD

        }

        val containerView = view.findViewById<LinearLayout>(R.id.single_tee_start_grid_container)
        // A recycled row may still hold the grid from an earlier bind; clearing the container
        // first keeps grids from stacking up.
        containerView.removeAllViews()
        val teeSheetGridView = TeeSheetGridView(view.context)
        // This tag is the slot number tested against expandedSlot two lines down.
        teeSheetGridView.tag = 100
        // Starts as an empty list each bind; the setup methods only ever append to it.
        teeSheetGridView.actions = arrayListOf()
        teeSheetGridView.displayingDifferentholdeData = false
        teeSheetGridView.delegate_ = delegate
        // True only when both values are present and match this row, e.g. index 3, expandedIndex
        // 3, expandedSlot 100 gives true, while expandedSlot null gives false.
        teeSheetGridView.forceExpand = (expandedIndex != null && index == expandedIndex && expandedSlot != null && expandedSlot == 100)
        teeSheetGridView.index = index
        // Uses the same test as the bold time label, so the label and the grid agree on which row
        // is being modified.
        teeSheetGridView.modifiying = modifyMode && teeTimes?.first()?.id == Integer.parseInt(bookedTeeID)
        containerView.addView(teeSheetGridView)

        when (hole) {
            TeeTimeHole._18 -> this.setup18Hole(teeTimes, hole, index, teeSheetGridView)
            TeeTimeHole._T -> this.setupTwilight(teeTimes, hole, index, teeSheetGridView)
            TeeTimeHole._9 -> this.setup9Hole(teeTimes, hole, index, teeSheetGridView)
            else -> {
            }
        }

    }

    /**
     * Example: eighteen 0, nine 5, twilight 0 gives displayingDifferentholdeData true and actions
     * holding only the 9-hole value, with rateCardId left unset.
     */
    private fun setup18Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        if (teeTime != null) {
            val teeTimeModel = teeTime.firstOrNull()
            gridView.teeTime = teeTimeModel
            gridView.hole = hole
            gridView.index = indexPath

            // A positive 18-hole value is used directly as the grid's rate card id.
            if (teeTimeModel?.game_type?.eighteen!! > 0) {

                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = teeTimeModel.game_type?.eighteen
                gridView.setupDisplay()

            } else {
                gridView.displayingDifferentholdeData = true

                if (teeTimeModel.game_type?.nine!! > 0) {
                    gridView.actions!!.add(TeeTimeHole._9.descriptionInt())
                }

                if (teeTimeModel.game_type?.twilight!! > 0) {
                    gridView.actions!!.add(TeeTimeHole._T.descriptionInt())
                }

                gridView.setupDisplay()

            }
        }

    }

    /**
     * Same flow as the 18-hole case, with the nine rate checked first and the 18-hole and twilight
     * types offered as actions.
     */
    private fun setup9Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        if (teeTime != null) {
            val teeTimeModel = teeTime.firstOrNull()
            gridView.teeTime = teeTimeModel
            gridView.hole = hole
            gridView.index = indexPath

            if (teeTimeModel?.game_type?.nine!! > 0) {

                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = teeTimeModel.game_type?.nine
                gridView.setupDisplay()

            } else {
                gridView.displayingDifferentholdeData = true

                if (teeTimeModel.game_type?.eighteen!! > 0) {
                    gridView.actions!!.add(TeeTimeHole._18.descriptionInt())
                }

                if (teeTimeModel.game_type?.twilight!! > 0) {
                    gridView.actions!!.add(TeeTimeHole._T.descriptionInt())
                }

                gridView.setupDisplay()

            }
        }
    }

    /**
     * Same flow again, with the twilight rate checked first and the 18-hole and nine-hole types
     * offered as actions.
     */
    private fun setupTwilight(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        if (teeTime != null) {
            val teeTimeModel = teeTime.firstOrNull()
            gridView.teeTime = teeTimeModel
            gridView.hole = hole
            gridView.index = indexPath

            if (teeTimeModel?.game_type?.twilight!! > 0) {

                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = teeTimeModel.game_type?.twilight
                gridView.setupDisplay()

            } else {
                gridView.displayingDifferentholdeData = true

                if (teeTimeModel.game_type?.eighteen!! > 0) {
                    // The list was set in bindCourse, so this add still runs.
                    gridView.actions?.add(TeeTimeHole._18.descriptionInt())
                }

                if (teeTimeModel.game_type?.nine!! > 0) {
                    gridView.actions?.add(TeeTimeHole._9.descriptionInt())
                }

                gridView.setupDisplay()

            }

        }
    }


}
