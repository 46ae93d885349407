/*
 * Gson maps this response envelope from JSON: an error flag, a message, and a list of destinations
 * parsed as FeaturedDestinationsObject entries.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AllDestinationsObject : Serializable{
    @SerializedName("error")
    @Expose
    var error: Boolean = false

    @SerializedName("message")
    @Expose
    var message: String = ""

    /**
     * Stays null when the JSON has no content key.
     */
    @SerializedName("content")
    @Expose
    var content: List<FeaturedDestinationsObject>? = null
}
