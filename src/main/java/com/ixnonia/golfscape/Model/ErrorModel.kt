/*
 * Carries an error from a JSON response as a result string and a field string; both are empty when
 * not set.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ErrorModel : Serializable {

    @Expose
    @SerializedName("result")
    var result: String = ""

    @Expose
    @SerializedName("field")
    var field: String = ""
}
