/*
 * Binds one tee-time row in a RecyclerView. It shows the start time and an optional tee-start
 * label, then puts a new TeeSheetGridView in the row's container and passes it to one of three
 * setup methods, chosen by the hole type. Each setup method gives the grid its tee time, hole and
 * index and writes the price as the currency symbol plus the greens fee. If the chosen hole type
 * has a positive rate card, the grid gets that rate card. Otherwise the grid is switched to list
 * the other hole types that have one as actions. The delegate and currency stay the same for the
 * life of the holder, while teeTimes is replaced on every bind.
 */
package com.ixnonia.golfscape.Adapter

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.CustomView.TeeSheetGridView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.TeeSheetGridViewDelegate
import com.ixnonia.golfscape.Model.TeeTimeHole
import com.ixnonia.golfscape.Model.TeeTimeModel
import com.ixnonia.golfscape.R

/**
 * The delegate is given to each grid this holder creates, and the currency is put in front of
 * every price it shows.
 */
class VisitorTeeStartAdapterViewHolder(private val view: View, gridDelegate: TeeSheetGridViewDelegate, currency: String) : RecyclerView.ViewHolder(view) {

    private val delegate : TeeSheetGridViewDelegate = gridDelegate
    private  val currencySymbole = currency
    /**
     * Set at the start of bindCourse and read by the setup method that call picks, so it always
     * belongs to the current row.
     */
    private var teeTimes: TeeTimeModel? = null

    fun bindCourse(teetime: TeeTimeModel?, index: Int, expandedSlot:Int?, expandedIndex:Int?, hole: TeeTimeHole, modifyMode : Boolean, bookedTeeID : String = ""){
        this.teeTimes = teetime
        (view.findViewById<View>(R.id.single_tee_start_time) as TextView).text = this.teeTimes?.getDateandtimeDisplay()
        (view.findViewById<View>(R.id.single_tee_start_time) as TextView).typeface = Typeface.DEFAULT

        if(modifyMode){
            if(this.teeTimes?.id == bookedTeeID.toInt()){
                (view.findViewById<View>(R.id.single_tee_start_time) as TextView).typeface = Typeface.DEFAULT_BOLD
            }
        }

        val leftContainer = view.findViewById<View>(R.id.single_tee_start_grid_container) as LinearLayout
        // Holders are reused, so the old grid is removed before a new one is added; without this,
        // grids would pile up in the row.
        leftContainer.removeAllViews()

        val context = view.context
        val gridView = TeeSheetGridView(context)
        // This tag matches the expandedSlot test below. For example, expandedIndex 3, index 3 and
        // expandedSlot 100 give forceExpand true, while any other slot gives false.
        gridView.tag = 100
        // Starts empty. A setup method adds to it only when the chosen hole type has no rate card.
        gridView.actions = ArrayList()
        gridView.displayingDifferentholdeData = false
        gridView.delegate_ = delegate
        gridView.forceExpand = expandedIndex != null && index == expandedIndex && expandedSlot == 100
        gridView.index = index
        gridView.modifiying = modifyMode && this@VisitorTeeStartAdapterViewHolder.teeTimes?.id == bookedTeeID.toInt()
        // The label is shown only when it is not null and not empty. Otherwise its text is cleared
        // and it is hidden, so old text from a reused row never shows.
        if (!teetime?.tee_start_display.isNullOrEmpty()){
            view.findViewById<TextView>(R.id.tee_start).text = teetime?.tee_start_display
            view.findViewById<TextView>(R.id.tee_start).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tee_start).text = ""
            view.findViewById<TextView>(R.id.tee_start).visibility = View.GONE
        }
        leftContainer.addView(gridView)

        // Any other hole value leaves the grid added but not set up, and the price text keeps what
        // it had before.
        when(hole){
            TeeTimeHole._18 -> {
                this.teeTimes?.let { setup18Hole(it, hole, index, gridView) }
            }
            TeeTimeHole._9 -> {
                this.teeTimes?.let { setup9Hole(it, hole, index, gridView) }
            }
            TeeTimeHole._T -> {
                this.teeTimes?.let { setupTwilight(it, hole, index, gridView) }
            }
            else -> {
            }
        }
    }

    /**
     * Example: eighteen 0, nine 5, twilight 0 turns on different-hole display with actions holding
     * only the nine-hole description, and rateCardId is not set.
     */
    private fun setup18Hole(firstTee : TeeTimeModel, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        firstTee.let {
            gridView.teeTime = it
            val priceTextView = view.findViewById<View>(R.id.tee_time_price) as TextView
            // The currency and a space are drawn at 10sp and the fee at 14sp, both in the view's
            // current typeface. A null fee leaves the second part empty.
            priceTextView.text = GlobalFunctions.twoTextWithDifferentFont(view.context, (currencySymbole + " "), firstTee.greensfee?.toString() ?: "", R.dimen._10sp, priceTextView.typeface, R.dimen._14sp, priceTextView.typeface)
            gridView.hole = hole
            gridView.index = indexPath

            // A positive eighteen-hole value is used directly as the grid's rate card id.
            if (firstTee.game_type?.eighteen!! > 0 ){
                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = firstTee.game_type?.eighteen
                gridView.setupDisplayForVisitor()
            }else {
                gridView.displayingDifferentholdeData = true
                if (firstTee.game_type?.nine!! > 0) {
                    gridView.actions.add(TeeTimeHole._9.descriptionInt())
                }
                if (firstTee.game_type?.twilight!! > 0) {
                    gridView.actions.add(TeeTimeHole._T.descriptionInt())
                }
                gridView.setupDisplayForVisitor()
            }

        }
    }

    /**
     * Works like setup18Hole with the nine-hole rate as the primary. The fallback actions list
     * eighteen and twilight, in that order.
     */
    private fun setup9Hole(firstTee: TeeTimeModel, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        firstTee.let {
            gridView.teeTime = it
            gridView.hole = hole
            gridView.index = indexPath

            val priceTextView = view.findViewById<View>(R.id.tee_time_price) as TextView
            priceTextView.text = GlobalFunctions.twoTextWithDifferentFont(view.context, (currencySymbole + " "), firstTee.greensfee?.toString() ?: "", R.dimen._10sp, priceTextView.typeface, R.dimen._14sp, priceTextView.typeface)

            if (firstTee.game_type?.nine!! > 0 ){
                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = firstTee.game_type?.nine
                gridView.setupDisplayForVisitor()
            }else {
                gridView.displayingDifferentholdeData = true
                if (firstTee.game_type?.eighteen!! > 0) {
                    gridView.actions.add(TeeTimeHole._18.descriptionInt())
                }
                if (firstTee.game_type?.twilight!! > 0) {
                    gridView.actions.add(TeeTimeHole._T.descriptionInt())
                }
                gridView.setupDisplayForVisitor()
            }

        }
    }

    /**
     * Works like setup18Hole with the twilight rate as the primary. The fallback actions list
     * eighteen and nine, in that order.
     */
    private fun setupTwilight(firstTee: TeeTimeModel, hole: TeeTimeHole, indexPath: Int, gridView: TeeSheetGridView) {
        firstTee.let {
            gridView.teeTime = it
            gridView.hole = hole
            gridView.index = indexPath

            val priceTextView = view.findViewById<View>(R.id.tee_time_price) as TextView
            priceTextView.text = GlobalFunctions.twoTextWithDifferentFont(view.context, (currencySymbole + " "), firstTee.greensfee?.toString() ?: "", R.dimen._10sp, priceTextView.typeface, R.dimen._14sp, priceTextView.typeface)

            if (firstTee.game_type?.twilight!! > 0 ){
                gridView.displayingDifferentholdeData = false
                gridView.rateCardId = firstTee.game_type?.twilight
                gridView.setupDisplayForVisitor()
            }else {
                gridView.displayingDifferentholdeData = true
                if (firstTee.game_type?.eighteen!! > 0) {
                    gridView.actions.add(TeeTimeHole._18.descriptionInt())
                }
                if (firstTee.game_type?.nine!! > 0) {
                    gridView.actions.add(TeeTimeHole._9.descriptionInt())
                }
                gridView.setupDisplayForVisitor()
            }
        }
    }
}
