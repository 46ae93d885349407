/*
 * Lays out a booking's player list for a RecyclerView as a mix of header rows, invited-player
 * rows, filled player rows and empty slots. getItemViewType classifies each adapter position from
 * the headers map, the invitedPlayers map and the players list. onCreateViewHolder turns that code
 * into a holder backed by a cell view, and onBindViewHolder works out the index into the matching
 * collection again from the same position. Actions on a row reach the shared delegate through its
 * holder.
 */
package com.ixnonia.golfscape.Adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.Activities.BookingStyle
import com.ixnonia.golfscape.CustomView.PopulatedPlayerCell
import com.ixnonia.golfscape.CustomView.UnpopulatedPlayerCell
import com.ixnonia.golfscape.Interface.BookingDetailInterface
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class BookingDetailAdapter(private val bookForOtherMembers: Boolean,
                           private val delegate: BookingDetailInterface,
                           private val currencySymbole: String,
                           private val numberOfPlayers : Int ,
                           private val players : ArrayList<Member>,
                           private val context: Context,
                           private val headers: Map<Int, String>,
                           private val bookingStyle : BookingStyle,
                           private val invitedPlayers : Map<Int,Member>
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var expandedCell: Int? = null
    var expandedSlot: Int? = null

    /**
     * Header keys are checked before invited keys, which are checked before the players list.
     * Players are read as if they start at position 1: with one header at 0 and two players,
     * positions 1 and 2 are populated and positions 3 onward fall through to unpopulated.
     */
    override fun getItemViewType(position: Int): Int {
        if (headers.containsKey(position))
            return header
        else if (invitedPlayers.containsKey(position))
            return invitedPopulated
        else if (players.count() > (position - 1))
            return populated
        return unpopulated
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            populated -> createPopulatedViewHolder(PopulatedPlayerCell(context))
            unpopulated -> createUnpopulatedViewHolder(UnpopulatedPlayerCell(context))
            header -> createHeaderViewHolder(parent)
            invitedPopulated -> createPopulatedInvitedViewHolder(PopulatedPlayerCell(context))

            else -> createUnpopulatedViewHolder(UnpopulatedPlayerCell(context))
        }
    }
    fun createUnpopulatedViewHolder(view: View): RecyclerView.ViewHolder {
        // These cells are constructed directly from the context rather than inflated against the
        // parent, so they are given full width and content height here.
        view.layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return UnPopulatedPlayerAdapterViewHolder(view,delegate)
    }
    fun createPopulatedViewHolder(view: View): RecyclerView.ViewHolder {
        view.layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return PopulatedPlayerAdapterViewHolder(view,delegate)
    }

    fun createPopulatedInvitedViewHolder(view: View): RecyclerView.ViewHolder {
        view.layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return PopulatedPlayerInvitedAdapterViewHolder(view, delegate)
    }
    fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PlayerDetailHeadingViewHolder(parent.inflate(R.layout.booking_header) as TextView)
    }

    /**
     * Total rows are the slot count plus one per header. For example, 4 players and 1 header give
     * 5 rows, so numberOfPlayers counts filled and empty slots alike.
     */
    override fun getItemCount(): Int {
        return  numberOfPlayers + headers.count()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UnPopulatedPlayerAdapterViewHolder) {
            // Empty slots are given position minus 2 as their index: with one header and two
            // players, rows 3 and 4 bind slot indices 1 and 2, and the raw position is passed
            // alongside.
            holder.bindCourse(position  - 2, bookForOtherMembers, bookingStyle, position)
        } else if (holder is PopulatedPlayerAdapterViewHolder) {
            val player = players[position  - 1]
            holder.bindCourse(position  - 1, player, currencySymbole, position)
        }
        else if (holder is PopulatedPlayerInvitedAdapterViewHolder) {
            // getItemViewType only picks this holder when invitedPlayers holds the position, so
            // this lookup is expected to find a member. Invited players are keyed and bound by
            // adapter position, not by a player index.
            val player = invitedPlayers[position]!!
            holder.bindCourse(position, player,currencySymbole,position)

        }
        else if (holder is PlayerDetailHeadingViewHolder) {
            val header = headers[position]?: ""
            holder.bindCourse(header, position)
        }


    }

    /**
     * These are the view type codes returned by getItemViewType; onCreateViewHolder treats any
     * other code as an empty slot.
     */
    companion object {
        const val populated = 1
        const val unpopulated = 2
        const val header = 3
        const val invitedPopulated = 4

    }

}
