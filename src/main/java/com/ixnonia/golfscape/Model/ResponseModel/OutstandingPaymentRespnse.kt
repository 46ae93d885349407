/*
 * Gson data holder for an outstanding payment reply with flags, message texts and two payment
 * lists under separate keys.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.OutstandingPayment
import java.io.Serializable

class OutstandingPaymentRespnse : Serializable {

    @Expose
    @SerializedName("error")
    var error: Boolean? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("terms")
    var terms: String? = null

    /**
     * Stays null when the reply has no payments key.
     */
    @Expose
    @SerializedName("payments")
    var payments: ArrayList<OutstandingPayment>? = null

    /**
     * Starts as an empty list, so it stays empty rather than null when the reply omits this key.
     */
    @Expose
    @SerializedName("outstanding_payments")
    var outstandingPayments: ArrayList<OutstandingPayment> = ArrayList()

    @Expose
    @SerializedName("payment_message")
    var payment_message: String? = null

}
