/*
 * Binds one invited player's booking row. The holder stores the player and its number, then fills
 * the type label, name and tee price from the Member, and adds one inflated cell per rental.
 * Prices are formatted by GlobalFunctions.getTotalPrice using the currency symbol the adapter
 * passes in. Finally, a click on the row reports realIndex back through
 * BookingDetailInterface.editPlayer.
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.BookingDetailInterface
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.PlayerType
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class PopulatedPlayerInvitedAdapterViewHolder(
    private val view: View,
    private var delegate: BookingDetailInterface
) : RecyclerView.ViewHolder(view) {
    private var player: Member? = null
    private var playerNumber: Int = 1

    fun bindCourse(
        player_number: Int,
        player: Member,
        currencySymbol: String,
        realIndex: Int
    ) {
        this.playerNumber = player_number
        this.player = player

        // Only player number 0 gets full-width, wrap-content FrameLayout params; other numbers
        // keep whatever params the view already has, including ones set by an earlier bind if the
        // holder is reused.
        if (this.playerNumber == 0) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = params
        }

        // Guests show only the type description, while every other type appends the member ID, so
        // a member with ID 42 shows its description followed by " (42)".
        view.findViewById<TextView>(R.id.player_type_label).text = "${player.type?.descriptionForDisplay()}" +
                if (player.type == PlayerType.Guest) {
                    ""
                } else {
                    " (${player.membersID})"
                }

        // A null last name is dropped entirely, so no trailing space or the text null appears
        // after the first name.
        view.findViewById<TextView>(R.id.player_name).text =
            "${player.fname}${if (player.lname != null) " ${player.lname}" else ""}"

        view.findViewById<TextView>(R.id.tee_price).let {
            // The plain text is only a fallback for a null price; a non-null price is truncated to
            // Int by toInt and replaced by the formatted total.
            it.text = player.price?.toString() ?: ""

            (player.price)?.let { price ->
                it.text = GlobalFunctions.getTotalPrice(
                    view.context,
                    true,
                    price.toInt(),
                    null,
                    currencySymbol,
                    R.dimen.tee_sheet_text_regular_font,
                    it.typeface,
                    R.dimen._14sp,
                    it.typeface
                )
            }
        }

        // The list is cleared before the null and size checks, so a recycled holder does not keep
        // rental cells from an earlier player when this player has no rentals.
        view.findViewById<LinearLayout>(R.id.linearView).removeAllViews()
        player.rentals?.let { rentals ->
            if (rentals.size > 0) {
                val ll = view.findViewById<LinearLayout>(R.id.linearView)
                ll.removeAllViews()

                for (items in rentals) {
                    val inflater: View =
                        view.context.inflate(R.layout.rental_display_cell_booking_detail, false)

                    ll.addView(inflater)

                    inflater.findViewById<TextView>(R.id.rental_desc).apply {
                        text = "${items.qty}x ${items.name}"
                    }

                    inflater.apply {
                        // A rental without a price is shown with -1
                        findViewById<TextView>(R.id.rental_val).apply {
                            text = GlobalFunctions.getTotalPrice(
                                view.context,
                                true,
                                items.price?.toInt() ?: -1,
                                currencySymbol,
                                "",
                                R.dimen._10sp,
                                typeface,
                                R.dimen._14sp,
                                typeface
                            )
                        }
                    }
                }
            }
        }

        // The click reports realIndex rather than player_number, so the delegate receives the
        // position the adapter passed as the player's real index.
        view.setOnClickListener {
            delegate.editPlayer(realIndex)
        }
    }
}
