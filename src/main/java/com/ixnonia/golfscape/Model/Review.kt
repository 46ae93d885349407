/*
 * Review that Gson parses from JSON: two nullable texts and a nullable whole-number rating.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Review : Serializable {
    @SerializedName("content")
    @Expose
    var content: String? = null

    /**
     * Reads the JSON key description.
     */
    @SerializedName("description")
    @Expose
    var description_: String? = null

    @SerializedName("rating")
    @Expose
    var rating: Int? = null
}
