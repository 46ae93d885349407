/*
 * Holds a JSON reply with an error flag, a message and the card list read from saved_cards; the
 * list stays empty when that key is absent, because Gson runs the initializers first.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.CreditCardModel
import java.io.Serializable

class SaveCardResponse : Serializable {

    @Expose
    @SerializedName("error")
    var error: Boolean = true

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("saved_cards")
    var cards: ArrayList<CreditCardModel> = ArrayList()
}
