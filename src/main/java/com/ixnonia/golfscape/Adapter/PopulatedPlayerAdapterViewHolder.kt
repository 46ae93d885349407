/*
 * Shows one booked player in a RecyclerView row. The row holds the player type with the member ID
 * (left out for guests), the full name, a tee price formatted by GlobalFunctions.getTotalPrice,
 * and one inflated line per rental with quantity, name and price. Each bind stores the player and
 * number, and tapping the row calls BookingDetailInterface.editPlayer with the number from that
 * bind.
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

class PopulatedPlayerAdapterViewHolder(private val view: View, private var delegate: BookingDetailInterface) : RecyclerView.ViewHolder(view) {

    private var player : Member? = null
    private var playerNumber : Int = 1

    fun bindCourse(playerNumber: Int, player: Member, currencySymbol: String, realIndex: Int) {
        this.playerNumber = playerNumber
        this.player = player

        // Player number 0 gets MATCH_PARENT by WRAP_CONTENT params, and other numbers keep
        // whatever params the view already has.
        if (playerNumber == 0) {
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

            view.layoutParams = layoutParams
        }

        val type = view.findViewById<TextView>(R.id.player_type_label)
        // A Guest shows only the type description, while any other type with membersID "42" shows
        // the description followed by " (42)".
        type.text = "${this.player?.type?.descriptionForDisplay()}${if (this.player?.type == PlayerType.Guest) "" else " (${this.player?.membersID})"}"

        val name = view.findViewById<TextView>(R.id.player_name)
        name.text = "${this.player?.fname}${if (this.player?.lname != null) " ${this.player?.lname}" else ""}"

        val price = view.findViewById<TextView>(R.id.tee_price)
        // The raw price string, or an empty string when it is null, is shown first and is then
        // replaced by the formatted total when a price exists.
        price.text = this.player?.price ?: ""

        if (this.player?.price != null) {
            val totalPrice = GlobalFunctions.getTotalPrice(view.context, true, Integer.parseInt(this.player?.price), null, currencySymbol, R.dimen.tee_sheet_text_regular_font, price.typeface, R.dimen._14sp, price.typeface)
            price.text = totalPrice
        }

        val rentalsCount = this.player?.rentals?.size ?: 0

        val rentalsContainer = view.findViewById<LinearLayout>(R.id.rentals_container)
        // Cleared on every bind so that a reused holder does not keep rental rows from a
        // previously bound player.
        rentalsContainer.removeAllViews()
        if (rentalsCount > 0) {

            this.player?.rentals?.forEach {
                // init row view
                val rentalView = view.context.inflate(R.layout.rental_display_cell_booking_detail, false)

                // append to root
                rentalsContainer.addView(rentalView)

                // set quantity and name
                val rentalDesc = rentalView.findViewById<TextView>(R.id.rental_desc)
                // For example, qty 2 and name "Cart" display as "2x Cart".
                rentalDesc.text = "${it.qty}x ${it.name}"

                // set price
                val rentalVal = rentalView.findViewById<TextView>(R.id.rental_val)
                // A rental with a null price passes -1 to getTotalPrice in place of a parsed
                // amount.
                val totalPrice = GlobalFunctions.getTotalPrice(view.context, true, if (it.price != null) Integer.parseInt(it.price) else -1, currencySymbol,"", R.dimen._10sp, rentalVal.typeface, R.dimen._14sp, rentalVal.typeface)
                rentalVal.text = totalPrice

            }

        }

        // The listener uses the playerNumber argument of this bind, so a reused holder reports its
        // latest player.
        view.setOnClickListener {
            delegate.editPlayer(playerNumber)
        }

    }
}
