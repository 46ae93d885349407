/*
 * Describes one charged line of a subscription, deserialized by Gson. Its non-null Double amount
 * is a constructor parameter, with the annotations on the backing field so that Gson reads them.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SubscriptionItems(@field:Expose
                        @field:SerializedName(value = "amount")
                        var amount: Double) : Serializable {
    @SerializedName("display_name")
    @Expose
    var display_name: String? = null
    /**
     * The Kotlin name endDate reads the JSON key display_end_date, while startDate uses the key
     * startDate.
     */
    @SerializedName("display_end_date")
    @Expose
    var endDate: String? = null

    @SerializedName(value = "startDate")
    @Expose
    var startDate: String? = null

    @SerializedName(value = "currency")
    @Expose
    var currency: String = ""
}
