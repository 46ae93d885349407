/*
 * Lists the booking styles, which Gson reads and writes by their own names, each with a short
 * display label; none has an empty label.
 */
package com.ixnonia.golfscape.Activities

import com.google.gson.annotations.SerializedName

enum class BookingStyle {
    @SerializedName("bookForPlayers")
    bookForPlayers,
    @SerializedName("invite")
    invite,
    @SerializedName("none")
    none;

    fun descriptionShort(): String =
        when(this) {
            bookForPlayers -> "Book for Players"
            invite -> "Invite Players"
            none -> ""
        }
}
