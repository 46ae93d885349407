/*
 * Supplies the visitor booking detail list: one player row per position up to numberOfPlayers,
 * then a single includes row when an includes list is given. getItemViewType picks the row kind
 * from the position, and onCreateViewHolder builds the matching custom cell. onBindViewHolder
 * chooses the binding by the holder's class. Player rows share the delegate, the currency symbol
 * and the hasRentals flag, and the includes row gets the whole includes list.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.CustomView.VisitorBookingDetailIncludesCell
import com.ixnonia.golfscape.CustomView.VisitorBookingDetailPlayerCell
import com.ixnonia.golfscape.Interface.BookingDetailInterface
import com.ixnonia.golfscape.Model.Member

class VisitorBookingDetailAdapter(private val hasRentals : Boolean, private val includes : ArrayList<String>?, private val bookForOtherMembers : Boolean, private val delegate : BookingDetailInterface, private val currencySymbole : String, private val numberOfPlayers : Int, private val players : ArrayList<Member>, private val context : Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object{
        const val player = 1
        const val includes_ = 2
    }
    override fun getItemViewType(position: Int): Int {
        // With includes present and numberOfPlayers 3, positions 0–2 are players and position 3 is
        // the includes row. Without includes, every position is a player.
        return if (includes != null && position >= numberOfPlayers) {
            includes_
        } else player
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            player -> createPlayerViewHolder( VisitorBookingDetailPlayerCell(context))
            includes_ -> createIncludesViewHolder( VisitorBookingDetailIncludesCell(context))
            else -> createPlayerViewHolder( VisitorBookingDetailPlayerCell(context))
        }
    }

    fun createPlayerViewHolder(view : View): RecyclerView.ViewHolder{
        // The cell is built in code with no parent, so it gets full width and wrapped height here.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        return VisitorBookingCellAdapterViewHolder(
            view, delegate
        )
    }

    fun createIncludesViewHolder(view : View): RecyclerView.ViewHolder{
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        return VisitorBookingDetailIncludesAdapterViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return if (includes != null){
            // One extra slot is added for the includes row, and a non-null empty list still gets
            // that slot.
            numberOfPlayers + 1
        }else  numberOfPlayers
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only player positions reach this branch, since the includes row uses the other holder
        // type. players must hold at least numberOfPlayers entries for players[position] to exist.
        if ((holder as? VisitorBookingCellAdapterViewHolder) != null) {
            (holder as? VisitorBookingCellAdapterViewHolder)?.bindCourse(
                position,
                players[position],
                currencySymbole,
                hasRentals
            )
        } else {
            (holder as? VisitorBookingDetailIncludesAdapterViewHolder)?.bindCourse(includes)
        }
    }
}
