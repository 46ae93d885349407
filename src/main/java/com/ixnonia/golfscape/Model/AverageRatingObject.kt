/*
 * Gson maps a rating summary into this class. The rating arrives as a string, while max and count
 * are nullable integers.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AverageRatingObject : Serializable {
    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("rating")
    @Expose
    var rating: String = ""

    @SerializedName("max")
    @Expose
    var max: Int? = null

    @SerializedName("count")
    @Expose
    var count: Int? = null

    /**
     * Nested JSON objects map to two levels of string keys that end in integer values.
     */
    @SerializedName("breakdown")
    @Expose
    var breakdown: HashMap<String, HashMap<String, Int>>? = null
}
