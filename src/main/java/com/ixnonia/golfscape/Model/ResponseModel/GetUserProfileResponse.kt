/*
 * Profile reply from JSON with full name and bookings, plus an error flag and message.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.Bookings

import java.io.Serializable

class GetUserProfileResponse : Serializable {
    /**
     * Defaults to true, so a reply without an error key reads as failed.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean = true

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("full_name")
    @Expose
    var fullName: String? = null

    @SerializedName("bookings")
    @Expose
    var bookings: List<Bookings>? = null
}
