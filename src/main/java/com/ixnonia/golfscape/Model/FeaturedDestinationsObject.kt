/*
 * Describes one featured destination from JSON by id, name and country code. It also has a flag
 * marking a sub-destination and a nullable count of child destinations.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeaturedDestinationsObject : Serializable {
    @Expose
    @SerializedName("child_destinations")
    var child_destinations: Int? = null

    @Expose
    @SerializedName("country_code")
    var country_code: String = ""

    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("sub_destination")
    var subDestination: Boolean = false
}
