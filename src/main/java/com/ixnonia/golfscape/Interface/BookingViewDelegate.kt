/*
 * Callbacks for opening one booking's details or showing all bookings under a key.
 */
package com.ixnonia.golfscape.Interface

import com.ixnonia.golfscape.Model.Bookings

interface BookingViewDelegate {

    fun openBookingDetailFor(booking: Bookings)

    fun showAllAction(key: String)
}
