/*
 * Holds a JSON reply with a currency code, a balance due, an error flag, a message and a list of
 * subscription invoices.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.SubscriptionsInvoice
import java.io.Serializable

class SubscriptionsResponse : Serializable {

    @Expose
    @SerializedName("currency")
    var currency: String = ""

    @Expose
    @SerializedName("balance_due")
    var balance_due: Double = 0.0

    /**
     * Defaults to false, unlike the other replies here, so a reply without an error key reads as
     * success.
     */
    @Expose
    @SerializedName("error")
    var error: Boolean = false

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("invoices")
    var invoices: List<SubscriptionsInvoice> = ArrayList()

}
