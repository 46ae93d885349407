/*
 * Drives a tee sheet list that shows one row per tee time slot, or one row per visitor tee time in
 * visitor mode. getItemViewType picks a row layout, onCreateViewHolder builds the matching holder
 * with this adapter as its grid delegate, and onBindViewHolder hands each holder its row data
 * together with the shared expansion state. Grid events from the holders come back through the
 * delegate methods, which record the expanded slot where needed and pass each event on to
 * anInterface.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.ViewGroup

import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate
import com.ixnonia.golfscape.Interface.TeeSheetGridViewDelegate
import com.ixnonia.golfscape.Interface.TeeTimeAdaptorInterface
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel

import java.util.ArrayList
import java.util.HashMap

class TeeSheetAdapter(private val currencySymbol: String, private val visitorTeeModels: List<TeeTimeModel>?, private val visitor: Boolean = false, private val threetee_course: Boolean = false, private val bookingTeeTimeId: String = "", private val modifyMode: Boolean, private val hole: TeeTimeHole, private val time: List<String>, private val teeTimes: HashMap<String, ArrayList<TeeTimeModel>>, private val anInterface: TeeTimeAdaptorInterface, private val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), TeeSheetGridViewDelegate {

    /**
     * expandedCell and expandedSlot start null and are set only by expandedSlot. Every bind passes
     * both to the holder, so that once the host refreshes the list each row can tell whether it
     * holds the open slot.
     */
    var expandedCell: Int? = null
    var expandedSlot: Int? = null

    /**
     * The checks are ordered: visitor mode wins over a three-tee course (a visitor's rows are
     * visitorTeeModels, which show their tee start), and a three-tee course over slot size. Slot
     * sizes 1–3 pick a layout; a missing key or any other count, including zero or four and more,
     * uses shotgun.
     */
    override fun getItemViewType(position: Int): Int {

        // the number of tee times in a slot decides its layout
        return when {
            visitor -> visitor_type
            threetee_course -> three_tee
            else -> when (teeTimes[this.time[position]]?.size) {
                1 -> singel_tee
                2 -> two_tee
                3 -> three_tee
                else -> shotgun
            }
        }
    }

    /**
     * Shotgun and three-tee holders also receive the parent, and the visitor holder receives the
     * currency symbol; an unknown view type falls back to the single-tee layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            singel_tee -> {
                SingleTeeStartAdapterViewHolder(parent.inflate(R.layout.single_tee_start, false), this)
            }
            two_tee -> TwoTeeStartAdapterViewHolder(parent.inflate(R.layout.two_tee_start, false), this)
            shotgun -> ShotgunAdapterViewHolder(parent.inflate(R.layout.shotgun_start, false), this, parent)
            three_tee -> ThreeTeeStartAdapterViewHolder(parent.inflate(R.layout.three_tee_start, false), this, parent)
            visitor_type -> VisitorTeeStartAdapterViewHolder(parent.inflate(R.layout.visitor_single_tee_start, false), this, currencySymbol)
            else -> {
                SingleTeeStartAdapterViewHolder(parent.inflate(R.layout.single_tee_start, false), this)
            }
        }
    }

    override fun getItemCount(): Int {
        // In visitor mode the row count follows visitorTeeModels, with a null list giving zero
        // rows, and the time list is not read. Otherwise each time string is one row.
        return if (visitor)
            visitorTeeModels?.size?:0
        else
            time.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The holder's class, fixed by its view type, decides the data source. Slot holders get
        // the teeTimes entry for this row's time, which is null when the key is missing, and the
        // visitor holder gets the visitor model at this position.
        when (holder) {
            is SingleTeeStartAdapterViewHolder -> holder.bindCourse(teeTimes[time[position]], position, expandedSlot, expandedCell, hole, modifyMode, bookingTeeTimeId)
            is TwoTeeStartAdapterViewHolder -> holder.bindCourse(teeTimes[time[position]], position, expandedSlot, expandedCell, hole, modifyMode, bookingTeeTimeId)
            is ShotgunAdapterViewHolder -> holder.bindCourse(teeTimes[time[position]], position, expandedSlot, expandedCell, hole, modifyMode, bookingTeeTimeId)
            is ThreeTeeStartAdapterViewHolder -> holder.bindCourse(teeTimes[time[position]], position, expandedSlot, expandedCell, hole, modifyMode, bookingTeeTimeId)
            is VisitorTeeStartAdapterViewHolder -> holder.bindCourse(visitorTeeModels?.get(position), position, expandedSlot, expandedCell, hole, modifyMode, bookingTeeTimeId)
        }
    }

    override fun expandedSlot(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int) {
        // The expansion state is recorded before the event is forwarded, so it is already current
        // if the host rebinds rows in response.
        expandedCell = index
        expandedSlot = slot
        anInterface.expandedSlot(cell, slot, teetime, rateCardId, index)
    }

    override fun playerSelected(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer: Int) {
        anInterface.playerSelected(cell, slot, teetime, rateCardId, index, numberOfPlayer)
    }

    override fun playerSelectedForModify(cell: TeeSheetGridView, slot: Int, teetime: TeeTimeModel?, rateCardId: Int?, index: Int, numberOfPlayer: Int) {
        anInterface.playerSelectedForModify(cell, slot, teetime, rateCardId, index, numberOfPlayer)
    }

    override fun holeSelected(hole: TeeTimeHole) {
        anInterface.holeSelected(hole)
    }

    companion object {
        const val singel_tee = 0
        const val two_tee = 1
        const val shotgun = 2
        const val three_tee = 3
        const val visitor_type = 4
    }

}
