/*
 * Holds one currency amount read by Gson, with the value and decimal as integers and the exchange
 * rate, code, name and symbol as text. Every field starts as null, so a missing JSON key leaves it
 * null.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PriceTender : Serializable {

    @Expose
    @SerializedName("currency")
    var currency: String? = null
    @Expose
    @SerializedName("currency_name")
    var currencyName: String? = null
    @Expose
    @SerializedName("value")
    var value: Int? = null
    @Expose
    @SerializedName("exchangerate")
    var exchangerate: String? = null
    @Expose
    @SerializedName("symbol")
    var symbol: String? = null
    @Expose
    @SerializedName("decimal")
    var decimal: Int? = null

}
