/*
 * Binds one booking into a recycler row: an optional section heading with a "show all" button, a
 * hero image, a number and course line, an accent-coloured weekday and date heading, a
 * description, and a tap handler on the card. Call bindCourse on every bind. It stores the booking
 * and sends both header-button and card taps to the same BookingViewDelegate.
 */
package com.ixnonia.golfscape.Adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.Interface.BookingViewDelegate
import com.ixnonia.golfscape.Model.Bookings
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.fixLink
import com.ixnonia.golfscape.getaccentcolor
import com.ixnonia.golfscape.setaccentcolor

class BookingsAdapterViewHolder(private val view: View, header: Boolean) :
    RecyclerView.ViewHolder(view) {

    private var header = header
    private var booking: Bookings? = null

    fun bindCourse(
        booking: Bookings,
        index: Int,
        headerText: String?,
        delegate: BookingViewDelegate,
        actionKey: String?
    ) {
        this.booking = booking

        if (headerText != null) {
            view.findViewById<TextView>(R.id.heading_label).text = headerText

            // The header button is tinted, shown and wired only when actionKey is non-null, and
            // the key goes back to showAllAction unchanged.
            if (actionKey != null) {
                setaccentcolor(view.findViewById(R.id.header_action_button), view.context, true)
                view.findViewById<Button>(R.id.header_action_button)
                    .setVisibility(View.VISIBLE)
                view.findViewById<Button>(R.id.header_action_button).setOnClickListener {
                    delegate.showAllAction(actionKey)
                }
            }
        } else {
            // With no header text, the label is taken out of the layout with GONE instead of being
            // left blank.
            view.findViewById<TextView>(R.id.heading_label)
                .setVisibility(View.GONE)
        }


        // The image link goes through fixLink before Picasso loads it into the hero view.
        Picasso.get().load(booking.course_image.fixLink()).into(view.findViewById<ImageView>(R.id.imageview_hero))

        // Joins number and course with a spaced middle dot, so "A12" and "Old Course" become "A12
        // · Old Course".
        view.findViewById<TextView>(R.id.booking_date)
            .setText(booking.number + " \u00b7 " + booking.course)

        view.findViewById<TextView>(R.id.booking_heading).setTextColor(
            getaccentcolor(
                view,
                true
            )
        )
        // Formats the same timestamp twice, once as the weekday and once as day, month name and
        // year. The ",  " and the pattern's leading space leave a comma and three spaces between
        // them. A fixed fallback timestamp is used when dateandtime is null.
        view.findViewById<TextView>(R.id.booking_heading)
            .setText(
                GlobalFunctions.formatDate(
                    booking.dateandtime ?: "2019-08-01 00:00:00",
                    "EEEE"
                ) + ",  " + GlobalFunctions.formatDate(
                    booking.dateandtime ?: "2019-08-01 00:00:00",
                    " d MMMM yyyy"
                )
            )

        view.findViewById<TextView>(R.id.booking_description).setText(booking.description_)


        // A tap anywhere on the card passes this bound booking to openBookingDetailFor.
        view.findViewById<CardView>(R.id.booking_cell).setOnClickListener { delegate.openBookingDetailFor(booking)}
    }
}
