/*
 * Holds cancellation details that Gson reads from JSON: a list of reason strings, plus the card
 * type and the last four digits, each paired with a display text.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CancelDetailObject : Serializable {

    @Expose
    @SerializedName("reason")
    var reason: ArrayList<String>? = null

    @Expose
    @SerializedName("card_type")
    var card_type: String? = null

    @Expose
    @SerializedName("card_type_text")
    var card_type_text: String? = null

    /**
     * Unlike the nullable fields above, the last-four values start as empty strings rather than
     * null.
     */
    @Expose
    @SerializedName("card_last4")
    var card_last4: String = ""

    @Expose
    @SerializedName("card_last4_text")
    var card_last4_text: String = ""
}
