/*
 * Holds one upcoming tee-time entry that Gson maps from JSON keys. Every field starts non-null
 * with a default, so a missing key leaves that default in place.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UpcomingTeeTimeResponseObject : Serializable {

    @SerializedName("date")
    @Expose
    var date: String = ""

    @SerializedName("day")
    @Expose
    var day: String = ""

    @SerializedName("display_date")
    @Expose
    var display_date: String =""

    @SerializedName("currency")
    @Expose
    var currency: Boolean = true

    @SerializedName("price_range")
    @Expose
    var price_range: String = ""
}
