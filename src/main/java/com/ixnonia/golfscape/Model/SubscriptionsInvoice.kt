/*
 * Holds one subscription invoice as Gson reads it: the invoice date and number as strings, amount
 * and balance as Doubles starting at 0.0, a currency code, and its SubscriptionItems lines.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SubscriptionsInvoice : Serializable {
    @SerializedName("invoiceDate")
    @Expose
    var invoiceDate: String? = null
    @SerializedName("invoiceNumber")
    @Expose
    var invoiceNumber: String? = null
    @SerializedName("amount")
    @Expose
    var amount: Double = 0.toDouble()
    @SerializedName("balance")
    @Expose
    var balance: Double = 0.toDouble()
    @SerializedName(value = "currency")
    @Expose
    var currency: String = ""

    /**
     * Starts as an empty list, so an invoice built in code can take items without a null check.
     */
    @SerializedName(value = "items")
    @Expose
    var items: ArrayList<SubscriptionItems> = ArrayList()
}
