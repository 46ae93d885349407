/*
 * Renders one RecyclerView row for a tee-time slot that has several tee starts: it shows the slot
 * time, then for each tee time in the list inflates a row, attaches a new TeeSheetGridView and
 * configures it for the chosen hole type. bindCourse rebuilds the row container whenever the list
 * is non-null. It hands each grid to one of three private helpers. Each helper either sets the
 * matching rate card or, when that game type is not offered, fills the grid's actions with the
 * other offered hole types. Grids are tagged 100, 200, 300 and so on, and bindCourse compares
 * these tags with expandedSlot to force one grid open.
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

/**
 * parent is used only as the inflation root, so the inflated rows get layout parameters from it
 * without being attached to it.
 */
class ThreeTeeStartAdapterViewHolder(private val view: View, gridDelegate: TeeSheetGridViewDelegate, parent: ViewGroup) : RecyclerView.ViewHolder(view) {
    private var teeTimes: List<TeeTimeModel>? = null
    private var delegate: TeeSheetGridViewDelegate = gridDelegate
    private var parentGroup: ViewGroup = parent

    /**
     * index is this row's position and is compared with expandedIndex. bookedTeeID is parsed with
     * toInt only when modifyMode is true, so in that mode it must hold an integer string.
     */
    fun bindCourse(teetime: List<TeeTimeModel>?, index: Int, expandedSlot: Int?, expandedIndex: Int?, hole: TeeTimeHole, modifyMode: Boolean, bookedTeeID: String = "") {
        this.teeTimes = teetime
        // first() requires a non-empty list whenever teetime is non-null.
        view.findViewById<TextView>(R.id.three_tee_start_time).text = teeTimes?.first()?.dateandtimeDisplay
        val containerLayout = view.findViewById<LinearLayout>(R.id.three_tee_start_grid_container)

        // Serves as a per-row slot tag: the first row gets 100, the second 200, the third 300.
        var lastViewID = 100

        teetime?.let {
            // Holders are reused, so old rows must be cleared or rows from earlier binds would
            // pile up.
            containerLayout.removeAllViews()

            for (teetime in it) {
                val rowView = LayoutInflater.from(view.context).inflate(R.layout.single_tee_for_three_tee, parentGroup, false)
                containerLayout.addView(rowView)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Each row is spaced 12dp from the one above.
                layoutParams.topMargin = view.context.resources.getDimensionPixelSize(R.dimen._12dp)
                rowView.layoutParams = layoutParams

                rowView.findViewById<TextView>(R.id.single_tee_start_time).text = teetime.tee_start_display

                // In modify mode, the tee start of the booked tee time is shown in bold.
                if (modifyMode) {
                    if (teetime.id == bookedTeeID.toInt()) {
                        rowView.findViewById<TextView>(R.id.single_tee_start_time).typeface = Typeface.DEFAULT_BOLD
                    }
                }

                val gridContainer = rowView.findViewById<LinearLayout>(R.id.single_tee_start_grid_container)
                val gridView = TeeSheetGridView(view.context).apply {
                    actions = arrayListOf()
                    displayingDifferentholdeData = false
                    tag = lastViewID
                    delegate_ = this@ThreeTeeStartAdapterViewHolder.delegate

                    // Set the forceExpand flag
                    forceExpand = expandedIndex != null && index == expandedIndex && expandedSlot != null && expandedSlot == lastViewID
                    this.index = index
                    // Only the booked tee time's grid is marked as being modified, and only in
                    // modify mode.
                    this.modifiying = if (modifyMode) teetime.id == bookedTeeID.toInt() else false
                }
                gridContainer.addView(gridView)

                // For any other hole value the grid is added but left unconfigured.
                when (hole) {
                    TeeTimeHole._18 -> setup18Hole(arrayListOf(teetime), hole, index, gridView)
                    TeeTimeHole._9 -> setup9Hole(arrayListOf(teetime), hole, index, gridView)
                    TeeTimeHole._T -> setupTwilight(arrayListOf(teetime), hole, index, gridView)
                    else -> {}
                }

                lastViewID += 100
            }
        }
    }

    /**
     * Uses the eighteen-hole rate card when model.game_type.eighteen is above zero. Otherwise it
     * flags the grid as showing other hole data and adds a nine or twilight action for each count
     * above zero. The non-null assertions require game_type and every count it reads to be
     * non-null.
     */
    private fun setup18Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        teeTime?.let {
            val model = it.firstOrNull()
            gridView.teeTime = model
            gridView.hole = hole
            gridView.index = indexPath
            if (model?.game_type?.eighteen!! > 0) {
                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = model?.game_type?.eighteen
                gridView.setupDisplay()
            } else {
                gridView.displayingDifferentholdeData = true
                if (model?.game_type?.nine!! > 0) {
                    gridView.actions.add(TeeTimeHole._9.descriptionInt())
                }
                if (model?.game_type?.twilight!! > 0) {
                    gridView.actions.add(TeeTimeHole._T.descriptionInt())
                }
                gridView.setupDisplay()
            }
        }
    }

    /**
     * Mirrors setup18Hole with nine as the primary game type, offering eighteen and twilight
     * actions as the alternatives.
     */
    private fun setup9Hole(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        teeTime?.let {
            val model = it.firstOrNull()
            gridView.teeTime = model
            gridView.hole = hole
            gridView.index = indexPath
            if (model?.game_type?.nine!! > 0) {
                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = model?.game_type?.nine
                gridView.setupDisplay()
            } else {
                gridView.displayingDifferentholdeData = true
                if (model?.game_type?.eighteen!! > 0) {
                    gridView.actions.add(TeeTimeHole._18.descriptionInt())
                }
                if (model?.game_type?.twilight!! > 0) {
                    gridView.actions.add(TeeTimeHole._T.descriptionInt())
                }
                gridView.setupDisplay()
            }
        }
    }

    /**
     * Mirrors setup18Hole with twilight as the primary game type, offering eighteen and nine
     * actions as the alternatives.
     */
    private fun setupTwilight(teeTime: List<TeeTimeModel>?, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        teeTime?.let {
            val model = it.firstOrNull()
            gridView.teeTime = model
            gridView.hole = hole
            gridView.index = indexPath
            if (model?.game_type?.twilight!! > 0) {
                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = model?.game_type?.twilight
                gridView.setupDisplay()
            } else {
                gridView.displayingDifferentholdeData = true
                if (model?.game_type?.eighteen!! > 0) {
                    gridView.actions.add(TeeTimeHole._18.descriptionInt())
                }
                if (model?.game_type?.nine!! > 0) {
                    gridView.actions.add(TeeTimeHole._9.descriptionInt())
                }
                gridView.setupDisplay()
            }
        }
    }

}
