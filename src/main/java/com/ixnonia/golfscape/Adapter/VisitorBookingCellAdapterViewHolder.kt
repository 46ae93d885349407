/*
 * Binds a row for a populated player in the visitor booking detail list. It shows the member's
 * name, a formatted price and one inflated sub-row per rental, and it sends taps to the delegate's
 * editPlayer. Prices are formatted by GlobalFunctions.getTotalPrice with the currency symbol
 * passed in by the adapter. Each bind rewrites the rate text and clears the rental container, so a
 * recycled view does not show data left by an earlier player.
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
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.inflate

class VisitorBookingCellAdapterViewHolder (private var view: View, private var delegate : BookingDetailInterface) : RecyclerView.ViewHolder(view) {
    private var playerNumber : Int = 1

    fun bindCourse(
        player_number: Int,
        player: Member,
        currencySymbole: String,
        hasRental : Boolean
    ) {
        this.playerNumber = player_number
        // The last name is added with a leading space only when it is non-null, so fname "Ann"
        // with a null lname gives "Ann".
        view.findViewById<TextView>(R.id.user_name).text = "${player.fname}${if (player.lname != null) " ${
            player.lname}" else ""}"

        val rateValue = view.findViewById<TextView>(R.id.rate)

        // The frame takes no clicks; taps are handled by non_highlighted_cont below.
        view.findViewById<FrameLayout>(R.id.frame_unpopulated).isClickable = false
        // The rate text is set when the player has a price, and cleared otherwise.
        if (player.price != null){
            // Here the currency symbol is the fourth argument with null fifth, while the rental
            // price below passes the symbol fourth and an empty string fifth.
            rateValue.text = GlobalFunctions.getTotalPrice(view.context,true, player.price?.toInt()!!, null, currencySymbole, R.dimen.tee_sheet_text_regular_font, rateValue.typeface , R.dimen._14sp, rateValue.typeface)
        } else {
            rateValue.text = ""
        }

        // A null rentals list counts as size 0 and falls through to the else branch, which removes
        // old rental rows.
        if ((player.rentals?.size ?: 0) > 0){
            view.findViewById<LinearLayout>(R.id.rental_cont).run {
                setPadding(0, 10, 0, 0)
                // The container is cleared before adding rows so a recycled view does not keep a
                // previous player's rentals.
                removeAllViews()
                for(rental in player.rentals!!){
                    val frame = view.context.inflate(R.layout.rental_display_cell_booking_detail, false)
                    addView(frame)
                    frame.run {
                        findViewById<TextView>(R.id.rental_desc).text = "${rental.qty}x ${rental.name}"
                        // A rental with a null price is passed to getTotalPrice as -1.
                        findViewById<TextView>(R.id.rental_val).text = GlobalFunctions.getTotalPrice(view.context,true, rental.price?.toInt() ?: -1, currencySymbole, "", R.dimen._10sp, findViewById<TextView>(R.id.rental_val).typeface, R.dimen._14sp, findViewById<TextView>(R.id.rental_val).typeface)
                    }
                }
            }
        } else {
            view.findViewById<LinearLayout>(R.id.rental_cont).removeAllViews()
        }

        view.findViewById<LinearLayout>(R.id.non_highlighted_cont).setOnClickListener {
            // Editing uses playerNumber, the adapter position stored at the start of this bind.
            delegate.editPlayer(playerNumber)
        }

        // The hint mentions rental options only when the booking has rentals.
        if (!hasRental){
            view.findViewById<TextView>(R.id.tap_to_modify_instruction).text = view.context.resources.getText(R.string.option_player_details)
        }else{
            view.findViewById<TextView>(R.id.tap_to_modify_instruction).text = view.context.resources.getText(R.string.option_rental_and_player_details)
        }
    }
}
