/*
 * Describes one preview section of a destination as Gson reads it: a heading, the rating text and
 * count, a show-all button flag with its text and target id, and the course previews it holds.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DestinationPreviewSection : Serializable {
    @Expose
    @SerializedName("child_destinations")
    var child_destinations: Int = 0

    @Expose
    @SerializedName("rating")
    var rating: String? = null

    @Expose
    @SerializedName("ratingCount")
    var ratingCount: String = ""

    @Expose
    @SerializedName("heading")
    var heading: String = ""

    @Expose
    @SerializedName("show_all_button")
    var showAllButton: Boolean = false

    @Expose
    @SerializedName("show_all_button_text")
    var show_all_button_text: String = ""

    @Expose
    @SerializedName("id")
    var id: String = ""

    @Expose
    @SerializedName("sub_destination")
    var subDestination: Boolean = false

    @Expose
    @SerializedName("show_all_id")
    var showAllId: String = ""

    /**
     * Starts as an empty list but is nullable, so readers still need a null check.
     */
    @Expose
    @SerializedName("content")
    var content: List<CoursePreviewObject>? = ArrayList()
}
