/*
 * Holds the reply to starting a booking; error defaults to true, and session is read from the
 * sessionId key.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InitBookingResponse : Serializable {

    @SerializedName("error")
    @Expose
    var error: Boolean = true

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("sessionId")
    @Expose
    var session: String = ""


}
