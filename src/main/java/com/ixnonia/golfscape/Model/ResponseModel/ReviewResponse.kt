/*
 * Holds a JSON reply with an error flag, a message and a list of Review objects; the implicit
 * no-argument constructor keeps these defaults for any key the JSON omits.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.Review
import java.io.Serializable

class ReviewResponse : Serializable {
    @Expose
    @SerializedName("error")
    var error: Boolean = true

    @Expose
    @SerializedName("message")
    var message: String = ""

    @Expose
    @SerializedName("reviews")
    var reviews: List<Review> = ArrayList()
}
