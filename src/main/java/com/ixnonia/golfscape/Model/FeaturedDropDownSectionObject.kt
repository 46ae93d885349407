/*
 * Groups featured destinations under a heading for a drop-down section, with a show-all flag. The
 * content starts as an empty list but may be set to null.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeaturedDropDownSectionObject : Serializable {
    @Expose
    @SerializedName("heading")
    var heading: String = ""

    @Expose
    @SerializedName("show_all_button")
    var showAllButton: Boolean = false

    @Expose
    @SerializedName("content")
    var content: List<FeaturedDestinationsObject>? = ArrayList()
}
