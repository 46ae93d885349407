/*
 * Course summary that Gson fills from JSON. Each field is a nullable String that stays null when
 * its key is absent.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CoursePreviewObject : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    /**
     * Rating is kept as text, so callers must parse it before using it as a number.
     */
    @SerializedName("rating")
    @Expose
    var rating: String? = null

    @SerializedName("price_range")
    @Expose
    var priceRange: String? = null
}
