/*
 * Carries two Gson-mapped strings, previous and future, which start empty rather than null.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Recommendation : Serializable {
    @SerializedName("previous")
    @Expose
    var previous: String = ""
    @SerializedName("future")
    @Expose
    var future: String = ""
}
