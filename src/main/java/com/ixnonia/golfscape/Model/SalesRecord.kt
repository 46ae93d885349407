/*
 * Models one sales transaction deserialized by Gson, with every field nullable, and derives from
 * those fields a signed amount for display.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SalesRecord : Serializable {
    @Expose
    @SerializedName("saleID")
    var saleID: String? = null
    @Expose
    @SerializedName("completeTime")
    var completeTime: String? = null
    @Expose
    @SerializedName("total")
    var total: Double? = null
    @Expose
    @SerializedName("SaleType")
    var SaleType: String? = null
    @Expose
    @SerializedName("currency")
    var currency: String? = null
    @Expose
    @SerializedName("totalDue")
    var totalDue: Double? = null
    val totalDisplay: Double
        get() {
            val isSale = (if (this.SaleType == null) "" else this.SaleType) == "Sale"
            // Only a SaleType of exactly "Sale" returns total. Every other type, null included,
            // returns totalDue negated, and a null amount counts as 0.0. For example, a refund
            // with totalDue 12.5 gives -12.5.
            return if (isSale) if (this.total == null) 0.0 else this.total!! else -1 * (if (this.totalDue == null) 0.0 else this.totalDue!!)
        }
}
