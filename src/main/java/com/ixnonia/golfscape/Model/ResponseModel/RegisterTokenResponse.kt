/*
 * Reply carrying only an error flag and an optional message.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RegisterTokenResponse : Serializable {
    /**
     * True unless the reply sets error to false.
     */
    @SerializedName("error")
    @Expose
    var error: Boolean = true

    @SerializedName("message")
    @Expose
    var message: String? = null
}
