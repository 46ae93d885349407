/*
 * One rental item that Gson fills from JSON. Every value, even price and max_qty, stays a nullable
 * String, so callers parse numbers themselves.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RentalItems : Serializable {
    @SerializedName("rentalmaster_id")
    @Expose
    var rentalmasterId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("max_qty")
    @Expose
    var maxQty: String? = null
}
