package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One payment line: an outstanding amount the server lists, or a deposit the member adds.
 */
class OutstandingPayment(
    @SerializedName("type")
    @Expose
    var type: String? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("currency")
    @Expose
    var currency: String? = null,

    @SerializedName("amount")
    @Expose
    var amount: Double = 0.0
) : Serializable
