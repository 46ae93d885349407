/*
 * Renders one shotgun-start row of a tee sheet: a header from the first tee time, then one
 * inflated block per tee start, each holding a TeeSheetGridView. bindCourse builds every block,
 * tags its grid view, and decides whether it opens expanded or marked as the booking being
 * modified. It then hands the view to one of three setup methods chosen by the hole type. Each
 * setup method loads the tee time and either sets a rateCardId for that hole or, when the tee time
 * has none, lists the other hole types that do as actions, before calling setupDisplay.
 */
package com.ixnonia.golfscape.Adapter

import android.graphics.Typeface
import android.view.LayoutInflater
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

class ShotgunAdapterViewHolder(
    private val view: View,
    gridDelegate: TeeSheetGridViewDelegate,
    parent: ViewGroup
) : RecyclerView.ViewHolder(view) {
    private val delegate: TeeSheetGridViewDelegate = gridDelegate
    private val parentGroup: ViewGroup = parent
    /**
     * Holds the list from the last bind; only the header text reads it.
     */
    private var teeTimes: List<TeeTimeModel>? = null

    fun bindCourse(
        teetime: List<TeeTimeModel>?,
        index: Int,
        expandedSlot: Int?,
        expandedIndex: Int?,
        hole: TeeTimeHole,
        modifyMode: Boolean,
        bookedTeeID: String = ""
    ) {
        teeTimes = teetime

        view.findViewById<TextView>(R.id.shotgun_tee_start_time).let {
            it.text = "${teeTimes?.first()?.dateandtimeDisplay} - Shotgun"
        }

        val gridViewContainer = view.findViewById<LinearLayout>(R.id.shotgun_tee_start_grid_container)

        teetime?.let { teeList->
            // Each tee start gets its own tag, in steps of 100, matched against expandedSlot
            var tag = 100
            // The holder is reused across rows, so without this clear, blocks from earlier binds
            // would stay above the new ones.
            gridViewContainer.removeAllViews()

            teeList.forEach {teeTime ->
                val layoutSingleStartTime = LayoutInflater.from(view.context)
                    .inflate(R.layout.single_tee_start, parentGroup, false)

                gridViewContainer.addView(layoutSingleStartTime)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    // The 12dp top margin separates the stacked tee-start blocks.
                    it.topMargin = view.context.resources.getDimensionPixelSize(R.dimen._12dp)
                }

                layoutSingleStartTime.layoutParams = params

                // A missing tee start is labelled as tee 1.
                layoutSingleStartTime.findViewById<TextView>(R.id.single_tee_start_time).text = "${getDayNumberSuffix(teeTime.teeStart ?: 1)} Tee"
                // Because && short-circuits, bookedTeeID is parsed only in modify mode, where it
                // must hold a valid integer string for toInt to succeed.
                if (modifyMode && teeTime.id == bookedTeeID.toInt()) {
                    layoutSingleStartTime.findViewById<TextView>(R.id.single_tee_start_time).typeface = Typeface.DEFAULT_BOLD
                }

                val gridView = layoutSingleStartTime.findViewById<LinearLayout>(R.id.single_tee_start_grid_container)

                val teeSheetView = TeeSheetGridView(view.context)
                teeSheetView.tag = tag
                // Each block gets a fresh actions list, so the setup method's additions always
                // start from empty.
                teeSheetView.actions = ArrayList()
                teeSheetView.displayingDifferentholdeData = false
                teeSheetView.delegate_ = delegate

                // The block opens expanded only when this row is the expanded row and this block's
                // tag equals expandedSlot; a null on either side gives false. For example,
                // expandedIndex 4 and expandedSlot 300 expand only the third block of row 4.
                teeSheetView.forceExpand = (
                    expandedIndex?.let {
                        index == expandedIndex && expandedSlot?.let { expandedTag ->
                            expandedTag == tag
                        } ?: kotlin.run { false }
                    }  ?: kotlin.run { false }
                )

                teeSheetView.index = index
                // This is the same test as the bold label above, so the highlighted tee start is
                // also the grid view put in modify mode.
                teeSheetView.modifiying = modifyMode && teeTime.id == bookedTeeID.toInt()

                gridView.addView(teeSheetView)
                // Each setup method gets a one-item list holding just this tee time; any other
                // hole value leaves the grid view without a teeTime and without a setupDisplay
                // call.
                when (hole) {
                    TeeTimeHole._18 -> {
                        setup18Hole(arrayListOf(teeTime), hole, index, teeSheetView)
                    }
                    TeeTimeHole._9 -> {
                        setup9Hole(arrayListOf(teeTime), hole, index, teeSheetView)
                    }
                    TeeTimeHole._T -> {
                        setupTwilight(arrayListOf(teeTime), hole, index, teeSheetView)
                    }
                    else -> {}
                }

                tag += 100
            }
        }
    }


    /**
     * For 18 holes, a positive game_type.eighteen becomes the rateCardId. Otherwise the view is
     * flagged as showing other-hole data and gets the 9-hole and twilight descriptions as actions,
     * for each of those values that is positive. For example, eighteen 0, nine 5 and twilight 0
     * yield a single 9-hole action.
     */
    private fun setup18Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, teeTimeGridView: TeeSheetGridView) {
        teeTime?.let { array ->
            val firstIndex = array.firstOrNull()

            teeTimeGridView.teeTime = firstIndex
            teeTimeGridView.hole = hole
            teeTimeGridView.index = indexPath

            if (firstIndex?.game_type?.eighteen!! > 0) {
                teeTimeGridView.displayingDifferentholdeData = false

                teeTimeGridView.rateCardId = (
                    firstIndex?.game_type?.eighteen
                )

                // setupDisplay is called in both branches only after teeTime, hole, index and
                // either rateCardId or the actions have been assigned.
                teeTimeGridView.setupDisplay()
            } else {
                teeTimeGridView.displayingDifferentholdeData = true

                if (firstIndex?.game_type?.nine!! > 0) {
                    teeTimeGridView.actions.add(TeeTimeHole._9.descriptionInt())
                }

                if (firstIndex?.game_type?.twilight!! > 0) {
                    teeTimeGridView.actions.add(TeeTimeHole._T.descriptionInt())
                }

                teeTimeGridView.setupDisplay()
            }

        }
    }

    /**
     * Follows the same pattern as setup18Hole, with nine as the primary value and 18-hole then
     * twilight as fallback actions, in that order.
     */
    private fun setup9Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, teeTimeGridView: TeeSheetGridView) {
        teeTime?.let { array ->
            val firstIndex = array.firstOrNull()

            teeTimeGridView.teeTime = firstIndex
            teeTimeGridView.hole = hole
            teeTimeGridView.index = indexPath

            if (firstIndex?.game_type?.nine!! > 0) {
                teeTimeGridView.displayingDifferentholdeData = false

                teeTimeGridView.rateCardId = (
                    firstIndex?.game_type?.nine
                )

                teeTimeGridView.setupDisplay()
            } else {
                teeTimeGridView.displayingDifferentholdeData = true

                if (firstIndex?.game_type?.eighteen!! > 0) {
                    teeTimeGridView.actions.add(TeeTimeHole._18.descriptionInt())
                }

                if (firstIndex?.game_type?.twilight!! > 0) {
                    teeTimeGridView.actions.add(TeeTimeHole._T.descriptionInt())
                }

                teeTimeGridView.setupDisplay()
            }

        }
    }

    /**
     * Follows the same pattern with twilight as the primary value; the fallback actions are
     * 18-hole then 9-hole.
     */
    private fun setupTwilight(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, teeTimeGridView: TeeSheetGridView) {
        teeTime?.let { array ->
            val firstIndex = array.firstOrNull()

            teeTimeGridView.teeTime = firstIndex
            teeTimeGridView.hole = hole
            teeTimeGridView.index = indexPath

            if (firstIndex?.game_type?.twilight!! > 0) {
                teeTimeGridView.displayingDifferentholdeData = false

                teeTimeGridView.rateCardId = (
                    firstIndex?.game_type?.twilight
                )

                teeTimeGridView.setupDisplay()
            } else {
                teeTimeGridView.displayingDifferentholdeData = true

                if (firstIndex?.game_type?.eighteen!! > 0) {
                    teeTimeGridView.actions.add(TeeTimeHole._18.descriptionInt())
                }

                if (firstIndex?.game_type?.nine!! > 0) {
                    teeTimeGridView.actions.add(TeeTimeHole._9.descriptionInt())
                }

                teeTimeGridView.setupDisplay()
            }

        }
    }
}
