/*
 * Binds one RecyclerView row that shows a single start time played from two tees, building two
 * TeeSheetGridView children inside a container: one for the first entry of the tee-time list and
 * one for the last. bindCourse sets the time and tee labels, bolds the booked tee in modify mode,
 * and sets each grid's expansion and modify flags. It then dispatches on TeeTimeHole to one of
 * three setup methods. Each setup method assigns the tee time, uses the requested hole type's
 * game_type value as the rate card when it is positive, and otherwise lists the other positive
 * hole types as actions before calling setupDisplay. Both grids share the delegate given to the
 * constructor.
 */
package com.ixnonia.golfscape.Adapter

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.Interface.TeeSheetGridViewDelegate
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.getDayNumberSuffix

class TwoTeeStartAdapterViewHolder(private val view: View, gridDelegate: TeeSheetGridViewDelegate) : RecyclerView.ViewHolder(view) {
    /**
     * Holds the list from the latest bindCourse call; the setup methods receive it as a parameter
     * rather than reading this field.
     */
    private var teeTimes: List<TeeTimeModel>? = null
    private val delegate: TeeSheetGridViewDelegate = gridDelegate

    /**
     * expandedIndex and expandedSlot together pick at most one grid to force-expand: the row index
     * must match expandedIndex, and the grid's tag (100 or 200) must match expandedSlot.
     */
    fun bindCourse(teetime: List<TeeTimeModel>?, index: Int, expandedSlot: Int?, expandedIndex: Int?, hole: TeeTimeHole, modifyMode: Boolean, bookedTeeID: String = ""){
        teeTimes = teetime
        view.findViewById<TextView>(R.id.two_tee_start_time).text = teeTimes?.first()?.dateandtimeDisplay

        // A null list falls back to tee number 1 for the label.
        view.findViewById<TextView>(R.id.two_tee_first_tee).text = (teeTimes?.first()?.teeStart ?: 1).getDayNumberSuffix() + " Tee"
        view.findViewById<TextView>(R.id.two_tee_last_tee).text = (teeTimes?.last()?.teeStart ?: 1).getDayNumberSuffix() + " Tee"


        // Typefaces are reset first because holders are recycled, so a row that was bold in an
        // earlier bind would otherwise stay bold.
        view.findViewById<TextView>(R.id.two_tee_first_tee).typeface = Typeface.DEFAULT
        view.findViewById<TextView>(R.id.two_tee_last_tee).typeface = Typeface.DEFAULT
        // Because of the else-if, at most one label is bolded; when first and last share the
        // booked id, as with a one-entry list, only the first tee label is bold.
        if (modifyMode && teeTimes?.first()?.id == bookedTeeID.toInt()) {
            view.findViewById<TextView>(R.id.two_tee_first_tee).typeface= Typeface.DEFAULT_BOLD
        }
        else if (modifyMode && teeTimes?.last()?.id == bookedTeeID.toInt()) {
            view.findViewById<TextView>(R.id.two_tee_last_tee).typeface= Typeface.DEFAULT_BOLD
        }

        val grid_container = view.findViewById<LinearLayout>(R.id.two_tee_start_grid_container)
        // The container is emptied on each bind so a recycled holder does not pile up grids from
        // earlier binds.
        grid_container.removeAllViews()

        // Tags 100 and 200 identify the first and last tee slot for expansion
        val grid1View = TeeSheetGridView(view.context)
        grid1View.tag = 100
        // A fresh, empty actions list is needed because the setup methods only append to it.
        grid1View.actions = ArrayList()
        grid1View.displayingDifferentholdeData = false
        grid1View.delegate_ = delegate
        // Example: with index 3, expandedIndex 3 and expandedSlot 200, this grid gets false and
        // grid2View gets true.
        grid1View.forceExpand = if (expandedIndex != null && index == expandedIndex && expandedSlot!= null && expandedSlot == 100) true else false
        grid1View.index = index

        // Uses the same test as the bold first-tee label, so the label and the grid agree on which
        // tee is being modified.
        grid1View.modifiying = modifyMode && teeTimes?.first()?.id == bookedTeeID.toInt()
        grid_container.addView(grid1View)

        val grid2View = TeeSheetGridView(view.context)
        grid2View.tag = 200
        grid2View.actions = ArrayList()
        grid2View.displayingDifferentholdeData = false
        grid2View.delegate_ = delegate
        grid2View.forceExpand = if (expandedIndex != null && index == expandedIndex && expandedSlot!= null && expandedSlot == 200) true else false
        grid2View.index = index

        grid2View.modifiying = modifyMode && teeTimes?.last()?.id == bookedTeeID.toInt()
        grid_container.addView(grid2View)

        // Only the second grid gets these params, and its top margin spaces it below the first
        // grid.
        var lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.topMargin = view.context.resources.getDimensionPixelSize(R.dimen._10dp)
        grid2View.layoutParams = lp

        // For any other hole value, neither grid gets a tee time and setupDisplay is not called.
        when (hole) {
            TeeTimeHole._18 -> {
                setup18Hole(teeTimes,hole,index,grid1View,grid2View)
            }
            TeeTimeHole._9 -> {
                setup9Hole(teeTimes,hole,index,grid1View,grid2View)
            }
            TeeTimeHole._T -> {
                setupTwilight(teeTimes,hole,index,grid1View,grid2View)
            }
            else -> {}
        }
    }

    /**
     * Does nothing when the list is null. With a one-entry list, both grids show the same tee
     * time. For each grid, a positive eighteen value becomes the rate card. Otherwise, the grid is
     * flagged as showing other-hole data and gets nine and twilight actions where those are
     * positive. For example, eighteen 0, nine 12 and twilight 0 give actions of just the nine-hole
     * descriptionInt.
     */
    private fun setup18Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, grid1View: TeeSheetGridView, grid2View: TeeSheetGridView){
        teeTime?.let { times ->
            val first_tee = times.firstOrNull()
            val last_tee = times.lastOrNull()

            grid1View.teeTime = first_tee
            grid1View.hole = hole
            grid1View.index = indexPath

            if (first_tee?.game_type?.eighteen!! > 0) {
                grid1View.displayingDifferentholdeData = false
                // The rate card id is the game_type value itself, not a flag.
                grid1View.rateCardId = first_tee?.game_type?.eighteen
                grid1View.setupDisplay()
            }
            else {
                // Actions are added in nine-then-twilight order; if neither is positive, the list
                // stays empty and setupDisplay still runs.
                grid1View.displayingDifferentholdeData = true
                if (first_tee?.game_type?.nine!! > 0) grid1View.actions?.add(TeeTimeHole._9.descriptionInt())
                if (first_tee?.game_type?.twilight!! > 0) grid1View.actions?.add(TeeTimeHole._T.descriptionInt())
                grid1View.setupDisplay()
            }

            // The last entry goes through the same test independently, so the two tees can differ,
            // with one showing a rate card and the other offering alternatives.
            grid2View.teeTime = last_tee
            grid2View.hole = hole
            grid2View.index = indexPath

            if (last_tee?.game_type?.eighteen!! > 0) {
                grid2View.displayingDifferentholdeData = false
                grid2View.rateCardId = last_tee?.game_type?.eighteen
                grid2View.setupDisplay()
            }
            else {
                grid2View.displayingDifferentholdeData = true
                if (last_tee?.game_type?.nine!! > 0) grid2View.actions?.add(TeeTimeHole._9.descriptionInt())
                if (last_tee?.game_type?.twilight!! > 0) grid2View.actions?.add(TeeTimeHole._T.descriptionInt())
                grid2View.setupDisplay()
            }
        }
    }

    /**
     * Mirrors setup18Hole with nine as the requested type; its fallback actions are eighteen, then
     * twilight, added in that order when positive.
     */
    private fun setup9Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, grid1View: TeeSheetGridView, grid2View: TeeSheetGridView){
        teeTime?.let { times ->
            val first_tee = times.firstOrNull()
            val last_tee = times.lastOrNull()

            grid1View.teeTime = first_tee
            grid1View.hole = hole
            grid1View.index = indexPath

            if (first_tee?.game_type?.nine!! > 0) {
                grid1View.displayingDifferentholdeData = false
                grid1View.rateCardId = first_tee?.game_type?.nine
                grid1View.setupDisplay()
            }
            else {
                grid1View.displayingDifferentholdeData = true
                if (first_tee?.game_type?.eighteen!! > 0) grid1View.actions?.add(TeeTimeHole._18.descriptionInt())
                if (first_tee?.game_type?.twilight!! > 0) grid1View.actions?.add(TeeTimeHole._T.descriptionInt())
                grid1View.setupDisplay()
            }

            grid2View.teeTime = last_tee
            grid2View.hole = hole
            grid2View.index = indexPath

            // Decided separately from the first tee, so a nine-hole rate on only one tee leaves
            // the other grid in alternative mode.
            if (last_tee?.game_type?.nine!! > 0) {
                grid2View.displayingDifferentholdeData = false
                grid2View.rateCardId = last_tee?.game_type?.nine
                grid2View.setupDisplay()
            }
            else {
                grid2View.displayingDifferentholdeData = true
                if (last_tee?.game_type?.eighteen!! > 0) grid2View.actions?.add(TeeTimeHole._18.descriptionInt())
                if (last_tee?.game_type?.twilight!! > 0) grid2View.actions?.add(TeeTimeHole._T.descriptionInt())
                grid2View.setupDisplay()
            }
        }
    }

    /**
     * Mirrors setup18Hole with twilight as the requested type; its fallback actions are eighteen,
     * then nine, added in that order when positive.
     */
    private fun setupTwilight(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, grid1View: TeeSheetGridView, grid2View: TeeSheetGridView){
        teeTime?.let { times ->
            val first_tee = times.firstOrNull()
            val last_tee = times.lastOrNull()

            grid1View.teeTime = first_tee
            grid1View.hole = hole
            grid1View.index = indexPath

            if (first_tee?.game_type?.twilight!! > 0) {
                grid1View.displayingDifferentholdeData = false
                grid1View.rateCardId = first_tee?.game_type?.twilight
                grid1View.setupDisplay()
            }
            else {
                grid1View.displayingDifferentholdeData = true
                if (first_tee?.game_type?.eighteen!! > 0) grid1View.actions?.add(TeeTimeHole._18.descriptionInt())
                if (first_tee?.game_type?.nine!! > 0) grid1View.actions?.add(TeeTimeHole._9.descriptionInt())
                grid1View.setupDisplay()
            }

            grid2View.teeTime = last_tee
            grid2View.hole = hole
            grid2View.index = indexPath

            // The last tee's twilight value is checked on its own, independent of the first tee's
            // result.
            if (last_tee?.game_type?.twilight!! > 0) {
                grid2View.displayingDifferentholdeData = false
                grid2View.rateCardId = last_tee?.game_type?.twilight
                grid2View.setupDisplay()
            }
            else {
                // Flags the grid so it presents the added hole types instead of a twilight rate
                // card.
                grid2View.displayingDifferentholdeData = true
                if (last_tee?.game_type?.eighteen!! > 0) grid2View.actions?.add(TeeTimeHole._18.descriptionInt())
                if (last_tee?.game_type?.nine!! > 0) grid2View.actions?.add(TeeTimeHole._9.descriptionInt())
                grid2View.setupDisplay()
            }
        }
    }
}
