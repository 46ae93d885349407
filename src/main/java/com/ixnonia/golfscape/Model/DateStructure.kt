/*
 * Holds a date read from JSON as a date string, a timezone string and an integer timezone type;
 * each is null when absent.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DateStructure : Serializable {

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("timezone")
    var timezone: String? = null

    @Expose
    @SerializedName("timezone_type")
    var timezone_type: Int? = null
}
