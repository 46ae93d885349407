/*
 * Holds an account statement reply parsed by Gson: balances, totals, page counts, the selection
 * labels and the sales records. Every amount and count is a nullable Double or Int starting at
 * null, so a missing key can be told apart from a value of zero.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.SalesRecord

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

class GetAccountStatementResponse : Serializable {


    @SerializedName(value = "error")
    @Expose
    var error = true

    @SerializedName(value = "message")
    @Expose
    var message = ""


    @SerializedName(value = "currency")
    @Expose
    var currency = ""


    @SerializedName(value = "date_due")
    @Expose
    var date_due = ""


    @SerializedName(value = "amount_due")
    @Expose
    var amount_due: Double? = null


    @SerializedName(value = "closing_balance")
    @Expose
    var closing_balance: Double? = null


    @SerializedName(value = "opening_balance")
    @Expose
    var opening_balance: Double? = null


    @SerializedName(value = "payments")
    @Expose
    var payments: Double? = null


    @SerializedName(value = "purchases")
    @Expose
    var purchases: Double? = null



    @SerializedName(value = "pages")
    @Expose
    var pages: Int? = null


    @SerializedName(value = "total")
    @Expose
    var total: Int? = null







    @SerializedName(value = "total_balance_due")
    @Expose
    var total_balance_due: Double? = null

    @SerializedName(value = "total_balance")
    @Expose
    var total_balance: Double? = null


    @SerializedName(value = "selection")
    @Expose
    var selection: ArrayList<String>? = null


    /**
     * This list has no Gson annotations, and nothing in this class fills it from selection; it
     * starts empty and stays empty until other code adds dates.
     */
    var selectionDates =  ArrayList<Date>()


    @SerializedName(value = "sales")
    @Expose
    var sales: ArrayList<SalesRecord>? = null

}
