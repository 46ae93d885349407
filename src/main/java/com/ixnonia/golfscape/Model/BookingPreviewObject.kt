/*
 * Holds the two booking lists Gson reads from JSON, upcoming and past, each with a flag for
 * whether more entries exist.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class BookingPreviewObject : Serializable {

    /**
     * Both lists start empty, so an absent key leaves an empty list, not null.
     */
    @SerializedName("upcoming")
    @Expose
    var upcoming: List<Bookings> = ArrayList<Bookings>()

    @SerializedName("past")
    @Expose
    var past: List<Bookings> = ArrayList<Bookings>()

    /**
     * Stays false unless the JSON sets "more_past" to true.
     */
    @SerializedName("more_past")
    @Expose
    var more_past: Boolean = false

    @SerializedName("more_upcoming")
    @Expose
    var more_upcoming: Boolean = false

}
